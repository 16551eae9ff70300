/*
 * Serializable holder of a store's header: name, two category labels, distance and image URL,
 * handed to the detail screen as an intent extra. Distance and image URL may be left null, and the
 * detail screen then works them out from the store.
 */
package com.norlador.gegarden.entry;

import java.io.Serializable;

public class LocalDetailTopBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String type1;
	private String type2;
	private String distance;
	private String imgUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType1() {
		return type1;
	}

	public void setType1(String type1) {
		this.type1 = type1;
	}

	public String getType2() {
		return type2;
	}

	public void setType2(String type2) {
		this.type2 = type2;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
