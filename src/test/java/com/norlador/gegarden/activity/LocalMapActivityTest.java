/*
 * Tests the route mode of LocalMapActivity. A progress dialog shows while it waits for a location
 * fix. A fix draws a route overlay from that point and centres the map on it, while no fix within
 * the wait closes the dialog with a toast. Zoom and centre must survive a pause and resume.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ZoomControls;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.norlador.gegarden.Idle;
import com.norlador.gegarden.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalMapActivityTest {
	/**
	 * The points are in micro-degrees of latitude and longitude. START is the simulated fix, and
	 * END is the point the route runs toward.
	 */
	private static final GeoPoint START = new GeoPoint(32405949, 119450162), END = new GeoPoint(40473618, 115996444);

	private static ActivityController<LocalMapActivity> route() {
		// Extra aa set to "1" asks the screen for a route.
		return Robolectric.buildActivity(LocalMapActivity.class, new Intent().putExtra("aa", "1")).setup();
	}

	/**
	 * The route is the last overlay added to the map.
	 */
	private static boolean routed(MapView map) {
		return map.getOverlays().get(map.getOverlays().size() - 1) instanceof RouteOverlay;
	}

	/**
	 * Draws the map into a bitmap and reads the pixel 30 px from START along the line to END.
	 * Scaling the vector by k = 30 / length gives that point; for a 300 px line, k is 0.1.
	 */
	private static int colourTowardEnd(MapView map) {
		Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(b));
		Point s = map.getProjection().toPixels(START, null), e = map.getProjection().toPixels(END, null);
		double k = 30 / Math.hypot(e.x - s.x, e.y - s.y);
		return b.getPixel((int) Math.round(s.x + (e.x - s.x) * k), (int) Math.round(s.y + (e.y - s.y) * k));
	}

	@Test
	public void routeRunsFromTheFixToItsEndAndTheViewSurvivesPause() {
		ActivityController<LocalMapActivity> c = route();
		LocalMapActivity m = c.get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(32.405949);
		fix.setLongitude(119.450162);
		// The fix is at START, given in degrees.
		shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Idle.until(() -> routed(m.mMapView));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		MapView map = m.mMapView;
		assertEquals(START, map.getMapCenter());
		assertEquals(Color.rgb(0x30, 0x70, 0xe0), colourTowardEnd(map));

		Touch.drag(map, map.getWidth() / 2, map.getHeight() / 2, 40, 30);
		((ZoomControls) map.getChildAt(0)).getChildAt(1).performClick();
		GeoPoint centre = map.getMapCenter();
		assertEquals(16, map.getZoomLevel());
		// Runs the activity through a full stop and restart. It then checks that the zoom level is
		// unchanged and that the centre has moved by no more than 8 units.
		c.pause().stop().restart().start().resume();
		assertEquals(16, map.getZoomLevel());
		assertEquals(centre.getLatitudeE6(), map.getMapCenter().getLatitudeE6(), 8);
		assertEquals(centre.getLongitudeE6(), map.getMapCenter().getLongitudeE6(), 8);
	}

	@Test
	public void noFixWithinTheWaitDrawsNoRouteAndSaysSo() {
		LocalMapActivity m = route().get();
		Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The extra wait shows that no late route appears after the dialog closes.
		Idle.forMillis(100);
		assertFalse(routed(m.mMapView));
		assertEquals("未能获取当前位置", ShadowToast.getTextOfLatestToast());
	}
}
