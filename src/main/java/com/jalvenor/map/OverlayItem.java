/*
 * Holds one map marker, with its image, position, title and an extra object, and tests whether a
 * tapped point falls inside the rectangle the marker image covers. isInRect scales the image's
 * pixel bounds into coordinate units using the two rates the caller passes, so those rates must
 * match the current map scale.
 */
package com.jalvenor.map;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private Drawable marker; // 标记图片
	private GeoPoint position; // 位置
	/**
	 * Far corner of the marker rectangle, which isInRect recomputes from position and the image
	 * bounds on every call.
	 */
	private GeoPoint rectPosition; // 右下角位置
	private String title; // 标题
	private Object hint; // 附加信息
	
	/**
	 * 构造函数
	 */
	public OverlayItem(Drawable mark, GeoPoint point, String title, Object hint) {
		this.marker = mark;
		this.position = point;
		this.title = title;
		this.hint = hint;
		if(marker == null){
			rectPosition = position;
		}
		this.rectPosition = new GeoPoint();
	}
	
	/**
	 * 获取标记图片
	 */
	public Drawable getMarkerImage() {
		return marker;
	}

	/**
	 * 更新标记图片
	 */
	public void setMarkerImage(Drawable markerImage) {
		marker = markerImage;
	}

	/**
	 * 获取标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 更新标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取位置
	 */
	public GeoPoint getPosition() {
		return position;
	}

	/**
	 * 更新位置
	 */
	public void setPosition(GeoPoint position) {
		this.position = position;
	}
	
	/**
	 * 获取附加信息
	 */
	public Object getHint() {
		return hint;
	}

	/**
	 * 更新附加信息
	 */
	public void setHint(Object hint) {
		this.hint = hint;
	}

	/**
	 * 判断坐标位置是否在点击的范围内
	 */
	public boolean isInRect(GeoPoint point, float GeoLatitudeRate, float GeoLongitudeRate) {
		boolean isIn = false;
		// With no image there is no rectangle, so a null marker always yields false.
		if(marker != null){
			rectPosition.setGeoPoint(position.getLongitude() + Math.round(marker.getBounds().width() * GeoLongitudeRate),
					position.getLatitude() + Math.round(marker.getBounds().height() * GeoLatitudeRate));
			// Bounds are strict, so a point on an edge counts as outside. The latitude test can
			// pass only when height times GeoLatitudeRate rounds below zero. Example: longitude
			// 1000, image width 20 and rate 0.5 give a far longitude of 1010, so the point's
			// longitude must lie strictly between 1000 and 1010.
			if(point.getLatitude() < position.getLatitude()
					&& point.getLatitude() > rectPosition.getLatitude()
					&& point.getLongitude() > position.getLongitude()
					&& point.getLongitude() < rectPosition.getLongitude()
					){
				isIn = true;
			}
		}
		
		return isIn;
	}
};
