/*
 * Carries one list entry as five strings: id, name, an images path, introduction and content.
 * ListViewAdapter shows the name and introduction, and appends the images path to its server
 * prefix to load the row picture.
 */
package com.norlador.gegarden.entry;

public class YoujiBean {
	private String id;
	private String name;
	private String images;
	private String introduction;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
