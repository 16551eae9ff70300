// Stand-in for the Baidu map SDK class RouteOverlay: draws a route as a line through its points.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

public class RouteOverlay extends Overlay {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
		paint.setColor(Color.rgb(0x30, 0x70, 0xe0));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (route == null) {
			return;
		}
		// Only the line is drawn; the SDK's route overlay also puts marker icons at the start and
		// end.
		Path path = new Path();
		for (int i = 0; i < route.points.size(); i++) {
			Point p = mapView.getProjection().toPixels(route.points.get(i), null);
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
