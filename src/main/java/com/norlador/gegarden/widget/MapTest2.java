/*
 * Projects two fixed points to pixels once, as fields initialize, and registers a
 * TestOnTouchListener built from those points; onTouchEvent only delegates to the base view.
 */
package com.norlador.gegarden.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

public class MapTest2 extends MapView{
	GeoPoint geoPointLU = new GeoPoint(43815975,125434907);
	/**
	 * Field initializers run after super(context) returns, so the projection exists, but these
	 * pixels are not refreshed as the map moves.
	 */
	Point pointLU = getProjection().toPixels(geoPointLU, null);

	GeoPoint geoPointRD = new GeoPoint(43754410,125524474);
	Point pointRD = getProjection().toPixels(geoPointRD, null);

	TestOnTouchListener touchListener = new TestOnTouchListener(geoPointLU,geoPointRD);

	public MapTest2(Context context) {
		super(context);
		
		this.setOnTouchListener(touchListener);
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
