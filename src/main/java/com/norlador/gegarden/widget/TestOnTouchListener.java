/*
 * Touch listener for a Baidu MapView that keeps the visible map inside a rectangle given by two
 * corner points, and hides a popup view while the map is being dragged. onTouch forwards each
 * event to the map first, then reads the new center. On move or release it moves the center back
 * if the screen would show area beyond the rectangle. setPopview must be called before the first
 * touch, since onTouch reads the popup view without a null check.
 */
package com.norlador.gegarden.widget;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;

/**
 * MapView滑动限制器：经纬度转换为屏幕的坐标系。
 * 
 */
public class TestOnTouchListener implements android.view.View.OnTouchListener {

	Point downPoint = null;

	boolean ifshow = true;

	private GeoPoint geoPointLU;

	private GeoPoint geoPointRD;
	
	private View popview;

	/**
	 * geoPointLU must have the smaller longitude and larger latitude, and geoPointRD the larger
	 * longitude and smaller latitude, because the clamping below relies on that order.
	 */
	public TestOnTouchListener(GeoPoint geoPointLU, GeoPoint geoPointRD) {

		this.geoPointLU = geoPointLU;
		this.geoPointRD = geoPointRD;
	}

	
	public View getPopview() {
		return popview;
	}

	public void setPopview(View popview) {
		this.popview = popview;
	}

	/**
	 * Returns the map center's longitude clamped to the rectangle's longitude range. For example,
	 * a range of 116000000 to 117000000 and a center of 115900000 yields 116000000.
	 */
	public int getMaxLongitudeE6(MapView mapView) {

		GeoPoint mapCenterPoint = mapView.getMapCenter();
		int LongitudeE6 = mapCenterPoint.getLongitudeE6();
		if (LongitudeE6 < geoPointLU.getLongitudeE6())
			LongitudeE6 = geoPointLU.getLongitudeE6();
		if (LongitudeE6 > geoPointRD.getLongitudeE6())
			LongitudeE6 = geoPointRD.getLongitudeE6();
		return LongitudeE6;
	}

	public int getMaxLatitudeE6(MapView mapView) {

		GeoPoint mapCenterPoint = mapView.getMapCenter();
		int LatitudeE6 = mapCenterPoint.getLatitudeE6();
		if (LatitudeE6 > geoPointLU.getLatitudeE6())
			LatitudeE6 = geoPointLU.getLatitudeE6();
		if (LatitudeE6 < geoPointRD.getLatitudeE6())
			LatitudeE6 = geoPointRD.getLatitudeE6();
		return LatitudeE6;
	}

	public boolean onTouch(View v, MotionEvent event) {

		// The listener must be attached to a MapView, or this cast throws.
		MapView temMapView = ((MapView) v);
		temMapView.getMapCenter();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			GeoPoint downPoint = temMapView.getMapCenter();
			Projection projection = temMapView.getProjection();
			projection.toPixels(downPoint, null);
			projection.fromPixels((int) event.getX(),
					(int) event.getY());
			this.downPoint = new Point();
			this.downPoint.x = (int) event.getX();
			this.downPoint.y = (int) event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_DOWN) {

			if (getPopview().getVisibility() == View.VISIBLE) {
				getPopview().setVisibility(View.GONE);
				ifshow = false;
			}

		}
		// ifshow is never set back to true, so once the popup has been hidden, each later release
		// shows it again.
		if (event.getAction() == MotionEvent.ACTION_UP && ifshow == false) {
			getPopview().setVisibility(View.VISIBLE);
		}
		// The event is forwarded before clamping, so the center read below already reflects this
		// move.
		temMapView.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_UP) {

			// 地图移动后的中心点
			GeoPoint mapCenterPoint = temMapView.getMapCenter();

			int cenLat = mapCenterPoint.getLatitudeE6();
			int cenLon = mapCenterPoint.getLongitudeE6();

			int view_width = temMapView.getWidth();
			int view_height = temMapView.getHeight();

			// ge1 minus ge2 gives half the visible span in E6 units: center minus top-left corner
			// for longitude, and top minus center for latitude. Example: a left edge of 116000000
			// and a half span of 5000 keep the center longitude at 116005000 or more.
			GeoPoint ge1 = temMapView.getProjection().fromPixels(
					view_width / 2, view_height / 2);
			GeoPoint ge2 = temMapView.getProjection().fromPixels(0, 0);
			boolean change = false;

			// 将中心点限制在边界范围内，使可视区域不超出边界
			if (cenLon < geoPointLU.getLongitudeE6() + (ge1.getLongitudeE6() - ge2.getLongitudeE6())) {
				cenLon = geoPointLU.getLongitudeE6() + (ge1.getLongitudeE6() - ge2.getLongitudeE6());
				change = true;
			}
			if (cenLon > geoPointRD.getLongitudeE6() -(ge1.getLongitudeE6() - ge2.getLongitudeE6())) {
				cenLon = geoPointRD.getLongitudeE6() - (ge1.getLongitudeE6() - ge2.getLongitudeE6());
				change = true;
			}
			if (cenLat < geoPointRD.getLatitudeE6() + (ge2.getLatitudeE6() - ge1.getLatitudeE6())) {
				cenLat = geoPointRD.getLatitudeE6() + (ge2.getLatitudeE6() - ge1.getLatitudeE6());
				change = true;
			}
			if (cenLat > geoPointLU.getLatitudeE6() - (ge2.getLatitudeE6() - ge1.getLatitudeE6())) {
				cenLat = geoPointLU.getLatitudeE6() - (ge2.getLatitudeE6() - ge1.getLatitudeE6());
				change = true;
			}

			if (change) {
				GeoPoint ge = new GeoPoint(cenLat, cenLon);
				temMapView.getController().setCenter(ge);
			}
		}

		// The map has had the event above, so it is consumed here and not handled a second time.
		return true;
	}
}
