/*
 * Serializable store record of twelve String fields with getter and setter pairs, passed between
 * screens as an intent extra. Coordinates are kept as text, and the detail screen reads x as
 * longitude and y as latitude when it works out the distance.
 */
package com.norlador.gegarden.entry;

import java.io.Serializable;

public class LocalStorebean implements Serializable {
	/**
	 * Fixed serial version, so instances sent in intents keep reading back while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String type;
	private String subType;
	private String city;
	private String county;
	private String address;
	/**
	 * Longitude as text. The detail screen parses it with Double.parseDouble, so text that is not
	 * a number throws there.
	 */
	private String x;
	private String y;
	/**
	 * Relative path. The detail screen puts WebserviceUtils.zhoubianUrl in front of it when the
	 * header bean has no image URL.
	 */
	private String imageUrl;
	private String realImgUrl;
	private String distance;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRealImgUrl() {
		return realImgUrl;
	}

	public void setRealImgUrl(String realImgUrl) {
		this.realImgUrl = realImgUrl;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
