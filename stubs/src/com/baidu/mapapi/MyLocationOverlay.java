// Stand-in for the Baidu map SDK class MyLocationOverlay: marks the last fix of the activity's BMapManager location manager, with a north arrow when the compass is on.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

public class MyLocationOverlay extends Overlay implements LocationListener {
	private final Context context;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GeoPoint myLocation;
	private boolean compass;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		((MapActivity) context).mapManager.getLocationManager().requestLocationUpdates(this);
		return true;
	}

	public boolean enableCompass() {
		compass = true;
		return true;
	}

	public void disableMyLocation() {
		((MapActivity) context).mapManager.getLocationManager().removeUpdates(this);
	}

	public void disableCompass() {
		compass = false;
	}

	public void onLocationChanged(Location location) {
		myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (myLocation != null) {
			Point p = mapView.getProjection().toPixels(myLocation, null);
			paint.setColor(Color.BLUE);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
		if (compass) {
			paint.setColor(Color.RED);
			// The arrow is fixed and always points up the screen, while the SDK's compass follows
			// the device's orientation sensor.
			canvas.drawLine(30, 50, 30, 10, paint);
			canvas.drawText("N", 26, 8, paint);
		}
	}
}
