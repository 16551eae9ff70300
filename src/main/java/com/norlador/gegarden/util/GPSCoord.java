/*
 * Holds a latitude, longitude and radius in public fields, and gives the great-circle distance to
 * another point by the haversine formula, scaled by this object's radius.
 */
package com.norlador.gegarden.util;

import java.text.DecimalFormat;

/**地理坐标*/
public class GPSCoord
{
	/**格式化输出经度和纬度格式*/
	private static final DecimalFormat FMT = new DecimalFormat("#.00000");

	/**
	 * 纬度
	 */
	public double latitude = 0D;

	/**
	 * 经度
	 */
	public double longitude = 0D;

	/**
	 * 精度半径
	 */
	public double radius = 0D;

	public GPSCoord()
	{
	}

	public GPSCoord(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public GPSCoord(double latitude, double longitude, double radius)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	@Override
	protected Object clone()
		throws CloneNotSupportedException
	{
		// Builds a new object from the three fields instead of calling super.clone, so it never
		// throws.
		return new GPSCoord(latitude, longitude, radius);
	}

	/**
	 * 求地表两点间地理坐标距离
	 * 
	 * @param gpsCoord 地理坐标
	 * @return to gpsCoord 两点间地理坐标距离
	 */
	public double distanceTo(GPSCoord gpsCoord)
	{
		// Each coordinate is turned from degrees to radians (times PI / 180) and narrowed to float
		// before the trigonometry.
		float lnta = (float)(latitude / 180D * Math.PI);
		float lnga = (float)(longitude / 180D * Math.PI);
		float lntb = (float)(gpsCoord.latitude / 180D * Math.PI);
		float lngb = (float)(gpsCoord.longitude / 180D * Math.PI);
		double dLat = lntb - lnta;
		double dLng = lngb - lnga;
		float sinLat = (float)(Math.sin(dLat / 2D) * Math.sin(dLat / 2D));
		float cosProduct = (float)(Math.cos(lnta) * Math.cos(lntb));
		cosProduct = (float)(cosProduct * Math.sin(dLng / 2D));
		cosProduct = (float)(cosProduct * Math.sin(dLng / 2D));
		double h = sinLat + cosProduct;
		// h is sin²(dLat/2) + cos·cos·sin²(dLng/2), and twice the atan2 angle is the central
		// angle; for example, latitudes 0 and 90 on one meridian give h = 0.5 and an angle of π/2,
		// so a radius of 6371000 returns about 10007543.
		double angle = Math.atan2(Math.sqrt(h), Math.sqrt(1D - h));
		// The units follow radius, and the default radius of 0 makes every distance 0.
		return radius * (float)(2D * angle);
	}
}
