/*
 * Keeps the map from being dragged past a fixed rectangle of latitude/longitude, and reports zoom
 * and pan changes to listeners after a short pause. On each touch event, onTouchEvent projects two
 * fixed corner points to screen pixels. Once a drag has made more than one move and a corner has
 * come inside the view, the method stops passing events to the base view. It then records a
 * clamped center and a pixel offset, and scrolls by that offset when the finger lifts.
 * computeScroll compares the live zoom and center with the last recorded values and reports
 * differences through a fresh Timer that posts back to the UI thread. Boundary values come from
 * lazy getters, where 0 means not yet computed.
 */
package com.norlador.gegarden.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

import java.util.Timer;
import java.util.TimerTask;

public class EnhancedMapView extends MapView {

	// Variables
	private EnhancedMapView mapView;
	/**
	 * Zoom and center as last reported, or as read at construction; computeScroll compares the
	 * live values against these and updates them only after the listener has run.
	 */
	private GeoPoint last_center_pos;
	private int last_zoom;
	/**
	 * Delay in milliseconds before a change is reported; each computeScroll that still sees a
	 * difference restarts it, so a listener fires only after 50 ms with no further check.
	 */
	private long events_timeout = 50;
	/**
	 * True from any touch action until ACTION_UP; pan changes are not reported while it is true.
	 */
	private boolean is_touched = false;
	private Timer zoom_event_delay_timer = new Timer();
	private Timer pan_event_delay_timer = new Timer();
	// Listeners
	private OnZoomChangeListener zoom_change_listener;
	private OnPanChangeListener pan_change_listener;
	//移动事件发生次数
	private int moveEvNum=0;
	//移动事件临时停留中心
	private GeoPoint stopCenter = null;
	/**
	 * Pixel distance to scroll on release after a drag was stopped at an edge; reset to 0 after
	 * that scroll.
	 */
	private int dx=0;
	private int dy = 0;

	/**
	 * Pixel position of the far corner of the visible map, from initMoveArea.
	 */
	private int maxX = 0;
	private int maxY = 0;
	
	/**
	 * Center coordinates (E6) at which a view edge meets a fixed boundary point; see
	 * initMoveAreaCenter.
	 */
	private int minLat = 0;
	private int minLon = 0;
	private int maxLat = 0;
	private int maxLon = 0;
	
	/*
	 * ==== Constructors ====
	 */
	public EnhancedMapView(Context c) {
		super(c);
		this.mapView = this;

		// Init variables
		this.last_center_pos = this.getMapCenter();
		this.last_zoom = this.getZoomLevel();
	}

	public EnhancedMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mapView = this;
		this.last_center_pos = this.getMapCenter();
		this.last_zoom = this.getZoomLevel();
	}

	/*
	 * ==== Methods for listeners registration ====
	 */
	public void setOnZoomChangeListener(OnZoomChangeListener l) {
		this.zoom_change_listener = l;
	}

	public void setOnPanChangeListener(OnPanChangeListener l) {
		this.pan_change_listener = l;
	}
	
	
	/**
	 * Takes the geo point at pixel (0,0), moves it one latitude span down and one longitude span
	 * right to reach the opposite visible corner, and projects that back; on a 480x800 view this
	 * gives about (480,800).
	 */
	private void initMoveArea(){
		GeoPoint geoPointzLU = mapView.getProjection().fromPixels(  
                0,  
                0);
		
		GeoPoint geoPointrRD = new GeoPoint(  
				geoPointzLU.getLatitudeE6()- mapView.getLatitudeSpan(),  
                geoPointzLU.getLongitudeE6() + mapView.getLongitudeSpan());  
		
		Point pointr = mapView.getProjection().toPixels(new GeoPoint(geoPointrRD.getLatitudeE6(),geoPointrRD.getLongitudeE6()), null);
		
		maxX = pointr.x;
		maxY = pointr.y;
		Log.i("test","initMoveArea"+maxX+","+maxY);
	}
	
	/**
	 * Shifts each fixed point inward by half the visible span: with a latitude span of 20000,
	 * minLat is 43815975 - 10000 = 43805975, the center at which the view's top edge lies on the
	 * first point. Later zoom changes do not recompute these values.
	 */
	private void initMoveAreaCenter(){
		GeoPoint geoPoint1 = new GeoPoint(43815975,125434907);
		GeoPoint geoPoint2 = new GeoPoint(43757073,125514991);
		minLat = geoPoint1.getLatitudeE6()-this.getLatitudeSpan()/2;
		minLon = geoPoint1.getLongitudeE6()+this.getLongitudeSpan()/2;
		maxLat = geoPoint2.getLatitudeE6()+this.getLatitudeSpan()/2;
		maxLon = geoPoint2.getLongitudeE6()-this.getLongitudeSpan()/2;
		Log.i("test","initMoveAreaCenter"+minLat+","+minLon+";"+maxLat+","+maxLon);
	}
	
	
	//拦截点击事件用来限制地图位置在设定范围内
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		Log.i("event", "touch:"+ev.getAction()+":"+ev.getEdgeFlags());
		
		// Projected on every event, so the pixel positions follow the map as currently drawn.
		GeoPoint geoPointLU = new GeoPoint(43815975,125434907);
		Point pointLU = getProjection().toPixels(geoPointLU, null);
		
		GeoPoint geoPointRD = new GeoPoint(43754410,125524474);
		Point pointRD = getProjection().toPixels(geoPointRD, null);
		
		Log.e("test","point.x"+pointLU.x+"point.y"+pointLU.y);
		
		if(ev.getAction()==MotionEvent.ACTION_UP){
			is_touched = false;
			
			
		}else{
			is_touched = true;
		}
		
		// On the first non-move event after moves, the count resets; on ACTION_UP with an edge hit
		// pending, the recorded offset is scrolled and the event never reaches the base view.
		if(moveEvNum > 0 && ev.getAction() != MotionEvent.ACTION_MOVE){
			moveEvNum =0;
			if(ev.getAction() == MotionEvent.ACTION_UP && stopCenter != null){
				
				
				getController().scrollBy(dx, dy);
				dx = 0;
				dy = 0;
				
				Log.i("test","scroll");
				return true;
			}
			
		}
		
		Log.i("test",stopCenter+"");
		
		// A new touch first jumps to the center recorded by the last edge hit, which is still set
		// because the release returned early.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			moveEvNum =0;
			
			if(stopCenter !=null){
				getController().setCenter(stopCenter);
				stopCenter = null;
			}
		}
		
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
			moveEvNum++;
		}
		
		Log.i("test",moveEvNum+"");
		
		//限制上下
		if (pointLU.y>-1 && moveEvNum>1) {
			//超过顶部 锁定上边
			stopCenter = new GeoPoint(getMinLat(),this.getMapCenter().getLongitudeE6());
			// A pixel y of 0 or more puts the top boundary on or below the view's top; dy is that
			// distance, e.g. y = 30 gives dy = 30. Requiring two moves lets a tap and the first
			// move pass through.
			dy = pointLU.y;
			Log.i("test",dy+"");
			
		}else {
			stopCenter = null;
			
			//超过底部
			if (pointRD.y<getMaxY()+1 && moveEvNum>1) {
				stopCenter = new GeoPoint(getMaxLat(),this.getMapCenter().getLongitudeE6());
				// Here the second point's y is at or above maxY, so dy is zero or negative, e.g.
				// 770 - 800 = -30.
				dy = pointRD.y-getMaxY();
				Log.i("test",dy+"");
				
			}else{
				stopCenter = null;
				//超过左侧
				if (pointLU.x>-1 && moveEvNum>1) {
					stopCenter = new GeoPoint(this.getMapCenter().getLatitudeE6(),getMinLon());
					dx = pointLU.x;
					Log.i("test",dx+"");
					
				}else{
					
					stopCenter = null;
					//超过右侧
					if (pointRD.x<getMaxX()+1 && moveEvNum>1) {
						stopCenter = new GeoPoint(this.getMapCenter().getLatitudeE6(),getMaxLon());
						// Same idea for the right side: dx = pointRD.x - maxX is zero or negative.
						dx = pointRD.x-getMaxX();
						Log.i("test",dx+"");
						
					}else{
						stopCenter =null;
						// Only this branch lets the base view pan the map; each edge branch
						// returns true, so the map stops following the finger.
						return super.onTouchEvent(ev);
					}
				}
				
				
			}
			
		}
		
		return true;
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();

		/*
		 * ==== Checking for zoom changes ====
		 */
		if (this.getZoomLevel() != this.last_zoom) {
			// A cancelled Timer cannot schedule again, so each change needs a new Timer. The tasks
			// hand their work to the UI thread, and a listener not yet set is skipped.
			this.zoom_event_delay_timer.cancel();
			this.zoom_event_delay_timer = new Timer();
			this.zoom_event_delay_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mapView.post(new Runnable() {
						public void run() {
							if (zoom_change_listener != null)
								zoom_change_listener.onZoomChange(mapView, getZoomLevel(),last_zoom);
							last_zoom = getZoomLevel();
						}
					});
				}
			}, this.events_timeout);
		}

		/*
		 * ==== Checking for pan changes ====
		 */
		if (!this.last_center_pos.equals(this.getMapCenter())
				&& !this.is_touched) {
			this.pan_event_delay_timer.cancel();
			this.pan_event_delay_timer = new Timer();
			this.pan_event_delay_timer.schedule(new TimerTask() {
				@Override
				public void run() {
					mapView.post(new Runnable() {
						public void run() {
							if (pan_change_listener != null)
								pan_change_listener.onPanChange(mapView,
										getMapCenter(), last_center_pos);
							last_center_pos = getMapCenter();
						}
					});
				}
			}, this.events_timeout);
		}
	}

	/**
	 * A computed value of 0 leaves the field at 0, so the computation runs again on the next call.
	 */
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

	/*
	 * ==== Listeners interfaces ====
	 */
	public interface OnZoomChangeListener {
		void onZoomChange(MapView view, int newZoom, int oldZoom);
	}

	public interface OnPanChangeListener {
		void onPanChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter);
	}

}
