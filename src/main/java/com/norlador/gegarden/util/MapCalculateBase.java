/*
 * Converts between map pixel positions and longitude/latitude by linear interpolation from two
 * base points, using a fixed degrees-per-pixel step on each axis.
 */
package com.norlador.gegarden.util;

/**
 * 相对坐标转换
 */

public class MapCalculateBase {
	private myMapPoint basePoint_1;
	private myMapPoint basePoint_2;
	
	private double X_increment;
	private double Y_increment;
	
	/**
	 * 
	 * @param mpoint1  相对坐标基点
	 * @param mpoint2  另一个相对坐标基点
	 */
	public MapCalculateBase(myMapPoint mpoint1, myMapPoint mpoint2){
		basePoint_1 = mpoint1;
		basePoint_2 = mpoint2;
		
		// Each step is a degree difference over a pixel difference. The points set in
		// CalculateBeautySportPoint give 0.000274/181, about 1.514e-6 degrees per pixel in X, and
		// 0.000069/64, about 1.078e-6 in Y.
		X_increment = Math.abs((basePoint_1.X_Longitude - basePoint_2.X_Longitude) / (basePoint_1.X - basePoint_2.X));
		Y_increment = Math.abs((basePoint_1.Y_Latitude - basePoint_2.Y_Latitude) / (basePoint_1.Y - basePoint_2.Y));
	}

	/**
	 * 根据已知相对坐标计算地理坐标
	 * 
	 * @param mp_Relative 相对坐标
	 */
	public void calculateCoordinate(myMapPoint mp_Relative){
	
		mp_Relative.X_Longitude = basePoint_1.X_Longitude + (mp_Relative.X - basePoint_1.X) * X_increment;
		
		// Pixel Y grows downward while latitude is taken to grow upward, which is why the point's
		// Y is subtracted from the base's Y here.
		mp_Relative.Y_Latitude = basePoint_1.Y_Latitude + (basePoint_1.Y - mp_Relative.Y) * Y_increment;
		
	}
	
	/**
	 * 根据已知地理坐标计算相对坐标
	 * 
	 * @param mp_Geographic 地理坐标
	 */
	public void decalculateCoordinate(myMapPoint mp_Geographic){
		  
		// Rounds to whole pixels; for example, longitude 119.450346 lies 181 steps from base 694,
		// so X becomes 875.
		mp_Geographic.X = Math.round((mp_Geographic.X_Longitude - basePoint_1.X_Longitude) / X_increment) + basePoint_1.X;
		
		mp_Geographic.Y = Math.round((basePoint_1.Y_Latitude - mp_Geographic.Y_Latitude) / Y_increment) + basePoint_1.Y;
		
	}

	public double getX_increment() {
		return X_increment;
	}

	public double getY_increment() {
		return Y_increment;
	}

	

	
}
