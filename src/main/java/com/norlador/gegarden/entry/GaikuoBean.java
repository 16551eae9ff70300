/*
 * Holds a show type, a data string and an image URL array. The array is stored and returned as
 * given, with no copy.
 */
package com.norlador.gegarden.entry;

public class GaikuoBean {
	private String showType;
	private String[] imageUrls;
	private String datas;

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String[] getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(String[] imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setDatas(String datas) {
		this.datas = datas;
	}
}
