// Stand-in for the Baidu map SDK class Bounds: a rectangle given by its north-east and south-west corners.
package com.baidu.mapapi;

public class Bounds {
	public GeoPoint rightTop;
	public GeoPoint leftBottom;

	public Bounds(int topLatitudeE6, int rightLongitudeE6, int bottomLatitudeE6, int leftLongitudeE6) {
		rightTop = new GeoPoint(topLatitudeE6, rightLongitudeE6);
		leftBottom = new GeoPoint(bottomLatitudeE6, leftLongitudeE6);
	}
}
