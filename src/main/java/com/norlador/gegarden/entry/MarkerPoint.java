/*
 * Holds one sight's title, count, photo, info and audio as strings, plus its X and Y position as
 * ints. Title, count, photo and info have setters, while audio, X and Y have only getters, so
 * their values are set without an accessor. It is Serializable with a fixed serialVersionUID of 1,
 * so a whole point can be put into an Intent or Bundle.
 */
package com.norlador.gegarden.entry;

import java.io.Serializable;

/**
 * 景点: one &lt;point&gt; of content.xml / content-photos.xml. X and Y are pixel positions on man_map.jpg.
 */
public class MarkerPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String count;
	private String photo;
	private String info;
	private String audio;
	private int X;
	private int Y;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getAudio() {
		return audio;
	}

	public int getX() {
		return X;
	}

	public int getY() {
		return Y;
	}
}
