package com.norlador.gegarden.entry;

public class DongtaixiangqingBean {
	private String content;
	private String showType;
	private String showContent;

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
}
