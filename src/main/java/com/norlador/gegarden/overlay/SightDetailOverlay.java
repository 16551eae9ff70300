/*
 * Keeps one point and title with an anti-aliased paint set to black, 20-pixel text,
 * centre-aligned. On each draw the point is converted to screen pixels through the map's current
 * projection, so the text follows panning and zooming. The text is centred horizontally, and its
 * baseline sits on the point.
 */
package com.norlador.gegarden.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

/**
 * Writes one sight's name at its point on the map.
 */
public class SightDetailOverlay extends Overlay {
	GeoPoint point;
	String title;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SightDetailOverlay(GeoPoint point, String title) {
		this.point = point;
		this.title = title;
		paint.setColor(Color.BLACK);
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point p = mapView.getProjection().toPixels(point, null);
		canvas.drawText(title, p.x, p.y, paint);
	}
}
