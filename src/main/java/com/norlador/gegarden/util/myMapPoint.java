/*
 * Mutable holder for four public doubles: longitude, latitude, X and Y.
 */
package com.norlador.gegarden.util;

public class myMapPoint {

	public double X_Longitude;
	public double Y_Latitude;
	public double X;
	public double Y;
}
