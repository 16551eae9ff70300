/*
 * Builds a MapCalculateBase from two fixed points, each pairing a map pixel position with a
 * longitude and latitude, then keeps it in the static field and returns it.
 */
package com.norlador.gegarden.util;

/**
 * 用两个已知基点初始化地图坐标换算器
 */
public class CalculateBeautySportPoint {
	static MapCalculateBase pCalculator = null;
	public MapCalculateBase initPoint() {
		myMapPoint sport_mappoint= new myMapPoint();
		myMapPoint beauty_mappoint= new myMapPoint();
		sport_mappoint.X=694;
		beauty_mappoint.X=875;
		sport_mappoint.Y=1039;
		beauty_mappoint.Y=1103;
		sport_mappoint.X_Longitude=119.450072;
		sport_mappoint.Y_Latitude=32.405145;
		beauty_mappoint.X_Longitude=119.450346;
		beauty_mappoint.Y_Latitude=32.405076;
		pCalculator = new MapCalculateBase(sport_mappoint, beauty_mappoint);
		return pCalculator;
	}
}
