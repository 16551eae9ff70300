/*
 * Plain holder of seven String fields, each written by a setter and all but iconurl read back by a
 * getter. A new instance has every field null.
 */
package com.norlador.gegarden.entry;

public class DatasBean {
	private String iconurl;
	private String title;
	private String subtitle;
	private String code;
	private String details;
	private String instructions;
	private String effectiveTime;

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
}
