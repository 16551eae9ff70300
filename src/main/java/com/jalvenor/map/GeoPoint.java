/*
 * Mutable longitude and latitude pair held as integers. The no-argument constructor leaves both at
 * zero, and setGeoPoint overwrites both at once.
 */
package com.jalvenor.map;

/**
 * Geographic point in 1E6 degree units, longitude first.
 */
public class GeoPoint {
	private int longitude;
	private int latitude;

	public GeoPoint() {
	}

	public GeoPoint(int longitude, int latitude) {
		setGeoPoint(longitude, latitude);
	}

	public void setGeoPoint(int longitude, int latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public int getLatitude() {
		return latitude;
	}
}
