/*
 * Holds content, a show type, show content and an image URL as strings. Content can be set but has
 * no getter here; the other three fields have both a getter and a setter.
 */
package com.norlador.gegarden.entry;

public class YoujixiangqingBean {
	private String content;
	private String showType;
	private String showContent;
	private String imageUrl;

	public void setContent(String content) {
		this.content = content;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getShowContent() {
		return showContent;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
