/*
 * Checks the linear conversion between map pixels and degrees in both directions, and that a pixel
 * survives a round trip exactly.
 */
package com.norlador.gegarden.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapCalculateBaseTest {
	private final MapCalculateBase calc = new CalculateBeautySportPoint().initPoint();

	private myMapPoint pixel(double lon, double lat) {
		myMapPoint p = new myMapPoint();
		p.X_Longitude = lon;
		p.Y_Latitude = lat;
		calc.decalculateCoordinate(p);
		return p;
	}

	@Test
	public void pixelToGeoFollowsBothBasePoints() {
		myMapPoint p = new myMapPoint();
		// Pixel 875, 1103 is 694, 1039 plus (181, 64) and maps to 119.450072 + 0.000274 and
		// 32.405145 - 0.000069; the next case adds ten steps of (181, -64).
		p.X = 875;
		p.Y = 1103;
		calc.calculateCoordinate(p);
		assertEquals(119.450346, p.X_Longitude, 1e-9);
		assertEquals(32.405076, p.Y_Latitude, 1e-9);
		p.X = 694 + 181 * 10;
		p.Y = 1039 - 64 * 10;
		calc.calculateCoordinate(p);
		assertEquals(119.450072 + 0.000274 * 10, p.X_Longitude, 1e-9);
		assertEquals(32.405145 + 0.000069 * 10, p.Y_Latitude, 1e-9);
	}

	@Test
	public void geoToPixelSpansTheMapBetweenTheCorners() {
		myMapPoint lu = pixel(119.449021, 32.406264), rd = pixel(119.452217, 32.403132);
		assertEquals(0, lu.X, 0);
		assertEquals(1, lu.Y, 0);
		assertEquals(2111, rd.X, 0);
		assertEquals(2906, rd.Y, 0);
		myMapPoint back = new myMapPoint();
		back.X = 1650;
		back.Y = 900;
		calc.calculateCoordinate(back);
		// Tolerance 0: the round trip must return the very same pixel.
		assertEquals(1650, pixel(back.X_Longitude, back.Y_Latitude).X, 0);
		assertEquals(900, pixel(back.X_Longitude, back.Y_Latitude).Y, 0);
	}
}
