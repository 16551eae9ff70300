// Stand-in for the Baidu map SDK class Overlay: something a MapView draws and offers taps to.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public abstract void draw(Canvas canvas, MapView mapView, boolean shadow);

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
