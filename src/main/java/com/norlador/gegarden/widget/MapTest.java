/*
 * Keeps a fixed rectangle filling the view by snapping the center back whenever a boundary point
 * shows inside it. The base view handles each touch event first. Then two fixed points are
 * projected to pixels and compared against the view's pixel extent. Any side that crossed has that
 * center coordinate set to a limit derived from half the visible span. Extent and limits are
 * computed lazily, with 0 meaning not yet computed.
 */
package com.norlador.gegarden.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.mapapi.Bounds;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

public class MapTest extends MapView{
	
	private int maxX = 0;
	private int maxY = 0;
	
	private int minLat = 0;
	private int minLon = 0;
	private int maxLat = 0;
	private int maxLon = 0;
	
	public MapTest(Context context) {
		super(context);
	}
	
	public void checkBounds(){
		Bounds maxBoundsLatLon = new Bounds(getMinLat(),getMaxLon(),getMaxLat(),getMinLon());
		
		GeoPoint currentCenter = getMapCenter();
		int correctedLongitude = currentCenter.getLongitudeE6();
		int correctedLatitude = currentCenter.getLatitudeE6();

		// 控制地图中心点的经纬度在多边形区域内
		int NElongitude = maxBoundsLatLon.rightTop.getLongitudeE6();
		int NElatitude = maxBoundsLatLon.rightTop.getLatitudeE6();
		int SWlongitude = maxBoundsLatLon.leftBottom.getLongitudeE6();
		int SWlatitude = maxBoundsLatLon.leftBottom.getLatitudeE6();
		// 超过左边界
		if (correctedLongitude < SWlongitude) {
			correctedLongitude = SWlongitude;
		}
		// 超过下边界
		if (correctedLatitude < SWlatitude) {
			correctedLatitude = SWlatitude;
		}
		
		Log.i("onTouchEvent","bounds"+ this.getMapCenter());
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Calling the base first lets the map move with the gesture, so the checks below correct
		// the result; the base's return value is passed on whether or not a correction happened.
		boolean handled = super.onTouchEvent(ev);
		Log.i("onTouchEvent",""+ this.getMapCenter());
		
		GeoPoint geoPointLU = new GeoPoint(43815975,125434907);
		Point pointLU = getProjection().toPixels(geoPointLU, null);
		
		GeoPoint geoPointRD = new GeoPoint(43754410,125524474);
		Point pointRD = getProjection().toPixels(geoPointRD, null);
		
		// The four checks are independent, so one event can trigger two setCenter calls, e.g. top
		// and then left.
		if (pointLU.y>-1) {
			//超过顶部 锁定上边
			getController().setCenter(new GeoPoint(getMinLat(),this.getMapCenter().getLongitudeE6()));
		}
		
		if (pointRD.y<getMaxY()+1) {
			//底部过界 锁定底部
			getController().setCenter(new GeoPoint(getMaxLat(),this.getMapCenter().getLongitudeE6()));
		}
		
		if (pointLU.x>-1) {
			//左侧过界 锁定左侧
			getController().setCenter(new GeoPoint(this.getMapCenter().getLatitudeE6(),getMinLon()));
		}
		
		// Unlike the bottom check, this uses a strict < with no +1, so pointRD.x equal to maxX
		// does not count as crossed.
		if (pointRD.x<getMaxX()) {
			Log.i("MyGesture","pointRD.x < getMaxX()");
			//右侧过界 锁定右侧
			getController().setCenter(new GeoPoint(this.getMapCenter().getLatitudeE6(),getMaxLon()));
		}
		
		return handled;
	}
	
	/**
	 * Projects the corner one span away from pixel (0,0) to get the view's pixel extent.
	 */
	private void initMoveArea(){
		GeoPoint geoPointzLU = getProjection().fromPixels(  
                0,  
                0);
		
		GeoPoint geoPointrRD = new GeoPoint(  
				geoPointzLU.getLatitudeE6()- getLatitudeSpan(),  
                geoPointzLU.getLongitudeE6() + getLongitudeSpan());  
		
		Point pointr = getProjection().toPixels(new GeoPoint(geoPointrRD.getLatitudeE6(),geoPointrRD.getLongitudeE6()), null);
		
		maxX = pointr.x;
		maxY = pointr.y;
		Log.i("test","initMoveArea"+maxX+","+maxY);
	}
	
	/**
	 * Limits are the fixed points moved inward by half the span, e.g. a longitude span of 30000
	 * gives minLon = 125434907 + 15000 = 125449907.
	 */
	private void initMoveAreaCenter(){
		GeoPoint geoPoint1 = new GeoPoint(43815975,125434907);
		GeoPoint geoPoint2 = new GeoPoint(43756247,125512114);
		minLat = geoPoint1.getLatitudeE6()-this.getLatitudeSpan()/2;
		minLon = geoPoint1.getLongitudeE6()+this.getLongitudeSpan()/2;
		maxLat = geoPoint2.getLatitudeE6()+this.getLatitudeSpan()/2;
		maxLon = geoPoint2.getLongitudeE6()-this.getLongitudeSpan()/2;
		Log.i("test","initMoveAreaCenter"+minLat+","+minLon+";"+maxLat+","+maxLon);
	}

	public int getMaxX() {
		if(maxX == 0 ){
			initMoveArea();
		}
		return maxX;
	}

	public int getMaxY() {
		if(maxY == 0 ){
			initMoveArea();
		}
		return maxY;
	}

	public int getMinLat() {
		if(minLat == 0){
			initMoveAreaCenter();
		}
		return minLat;
	}

	public int getMinLon() {
		if(minLon == 0 ){
			initMoveAreaCenter();
		}
		return minLon;
	}

	public int getMaxLat() {
		if(maxLat == 0 ){
			initMoveAreaCenter();
		}
		return maxLat;
	}

	public int getMaxLon() {
		if(maxLon == 0 ){
			initMoveAreaCenter();
		}
		return maxLon;
	}
	
	@Override
	public void computeScroll() {
		 
	}
	


}
