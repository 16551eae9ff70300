/*
 * Checks OverlayItem.isInRect with a 24 by 33 pixel marker at (1000, 2000). The marker covers 72
 * longitude units east and 66 latitude units south of the point. Only points strictly inside pass,
 * and an item with no drawable never does.
 */
package com.jalvenor.map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayItemTest {

	@Test
	public void isInRectCoversTheMarkerFromItsTopLeftCorner() {
		ColorDrawable marker = new ColorDrawable();
		marker.setBounds(0, 0, 24, 33);
		OverlayItem item = new OverlayItem(marker, new GeoPoint(1000, 2000), "t", null);
		// 3 longitude units per pixel to the right, 2 latitude units less per pixel down: corner (1072, 1934)
		assertTrue(item.isInRect(new GeoPoint(1036, 1967), -2, 3));
		assertTrue(item.isInRect(new GeoPoint(1071, 1935), -2, 3));
		// A point on any of the four edges fails, so the rectangle is open on every side.
		assertFalse(item.isInRect(new GeoPoint(1000, 1967), -2, 3));
		assertFalse(item.isInRect(new GeoPoint(1072, 1967), -2, 3));
		assertFalse(item.isInRect(new GeoPoint(1036, 2000), -2, 3));
		assertFalse(item.isInRect(new GeoPoint(1036, 1934), -2, 3));
		// A null marker gives false even for the point that passed above.
		assertFalse(new OverlayItem(null, new GeoPoint(1000, 2000), "t", null).isInRect(new GeoPoint(1036, 1967), -2, 3));
	}
}
