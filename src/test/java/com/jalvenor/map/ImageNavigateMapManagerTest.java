/*
 * Drives a map manager, built inside a Robolectric activity, with touch events and checks where
 * its single marker can be tapped. Setup places the marker 1000 longitude units east of the view
 * centre at zoom 2 of a maximum of 3, and records each listener call. tapMarker works out the
 * marker's screen position from the zoom and taps it there, so a hit or a miss shows which way the
 * map moved or scaled. Every tap must reach the listener, because tapMarker removes the last
 * recorded call. The pinch and drag tests then check the zoom limits and how far the map shifts.
 */
package com.jalvenor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlador.gegarden.Idle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageNavigateMapManagerTest {
	/**
	 * Top-left and bottom-right corners of the map image, longitude first; the top has the larger
	 * latitude.
	 */
	private static final GeoPoint LU = new GeoPoint(119449021, 32406264), RD = new GeoPoint(119452217, 32403132);
	/**
	 * Lies between both corners and is used as the view centre.
	 */
	private static final int C_LON = 119450419, C_LAT = 32403982;
	private ImageNavigateMapManager m;
	private View view;
	/**
	 * Records listener calls in order: the tapped item's object, or null for a tap that misses
	 * every marker.
	 */
	private final List<Object> taps = new ArrayList<Object>();

	@Before
	public void build() {
		Activity a = Robolectric.setupActivity(Activity.class);
		LinearLayout root = new LinearLayout(a);
		a.setContentView(root);
		m = new ImageNavigateMapManager(a, "man_map.jpg", LU, RD);
		m.buildNavigateMap(root);
		m.setPopView(new View(a));
		// Same latitude as the centre and 1000 longitude units east, carrying the object "sight".
		m.addOverlayItem(new OverlayItem(new ColorDrawable(), new GeoPoint(C_LON + 1000, C_LAT), "s", "sight"));
		// With a 20-pixel height, tapMarker's spot 10 pixels above the point lies in the marker's
		// middle.
		m.setOverlaySize(20, 20);
		m.setOverlayOriginType(3);
		m.setTapOverlayListener(new onTapOverlayListener() {
			public void onTapOn(Context c, View v, Object o) {
				taps.add(o);
			}

			public void onTapOff(Context c, View v) {
				taps.add(null);
			}
		});
		m.setMaxZoomLevel(3);
		m.setZoomLevel(2);
		m.setCenter(new GeoPoint(C_LON, C_LAT));
		// The map's own view: the first child of the container that buildNavigateMap added to
		// root.
		view = ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		// Two 10 ms idles of the main looper, so work posted during setup runs before each test.
		Idle.forMillis(20);
	}

	/**
	 * Builds an event with one pointer at (x, y), or two when spread is above 0, the second spread
	 * pixels to the right at the same height. The pointer count limits which of the two array
	 * entries are used.
	 */
	private static MotionEvent ev(int action, float x, float y, float spread) {
		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] pc = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		pp[1].id = 1;
		pc[0].x = x;
		pc[0].y = y;
		pc[1].x = x + spread;
		pc[1].y = y;
		// Both times, the meta and button states, the device, edge flags, source and flags are all
		// 0; both precisions are 1.
		return MotionEvent.obtain(0, 0, action, spread > 0 ? 2 : 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Taps the marker's middle as placed at that zoom level, dx further right; returns what the listener got. */
	private Object tapMarker(int zoom, int dx) {
		// Halves for each level below 3: zoom 3 gives 1, zoom 2 gives 0.5, and zoom 1 gives 0.25.
		double scale = 1.0 / (1 << (3 - zoom));
		// The offset is 1000 units over the 3196-unit longitude span (RD minus LU), times 422 and
		// the scale. At zoom 2 that is 1000*422*0.5/3196 ≈ 66 pixels right of centre; at zoom 3 it
		// is about 132, and at zoom 1 about 33.
		float x = (float) (view.getWidth() / 2.0 + 1000 * 422 * scale / 3196 + dx), y = view.getHeight() / 2f - 10;
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x, y, 0));
		// Throws when nothing was recorded, so each tap must reach the listener.
		return taps.remove(taps.size() - 1);
	}

	@Test
	public void isInMapAreaHoldsUpToTheCorners() {
		// All four corners count as inside, but one unit past any edge (west, north, east or
		// south) does not.
		assertTrue(m.isInMapArea(LU));
		assertTrue(m.isInMapArea(RD));
		assertTrue(m.isInMapArea(new GeoPoint(LU.getLongitude(), RD.getLatitude())));
		assertFalse(m.isInMapArea(new GeoPoint(LU.getLongitude() - 1, LU.getLatitude())));
		assertFalse(m.isInMapArea(new GeoPoint(LU.getLongitude(), LU.getLatitude() + 1)));
		assertFalse(m.isInMapArea(new GeoPoint(RD.getLongitude() + 1, RD.getLatitude())));
		assertFalse(m.isInMapArea(new GeoPoint(RD.getLongitude(), RD.getLatitude() - 1)));
	}

	@Test
	public void zoomAndPinchStayWithinTheBounds() {
		assertEquals("sight", tapMarker(2, 0));
		// Asking for zoom 0 leaves the marker where zoom 1 puts it, about 33 pixels right of
		// centre, so 1 is the lowest level reached.
		m.setZoomLevel(0);
		assertEquals("sight", tapMarker(1, 0));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, 50, 0));
		// Pointer index 1 comes down 20 pixels right of the first finger.
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 20));
		// The spread grows 20, 41, 83, 167, roughly doubling three times; from zoom 1 that would
		// pass 3, and the later tap finds the marker where the maximum zoom of 3 puts it.
		for (int spread : new int[] { 41, 83, 167 })
			view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 50, 50, spread));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 167));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 50, 50, 0));
		// A pinch gives the listener no call at all.
		assertTrue(taps.isEmpty());
		assertEquals("sight", tapMarker(3, 0));
	}

	@Test
	public void dragMovesTheMapWithTheFinger() {
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100, 0));
		// A 40-pixel drag to the left: afterwards the marker's old spot misses and reports null,
		// while 40 pixels further left hits.
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 60, 100, 0));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 60, 100, 0));
		assertTrue(taps.isEmpty());
		assertEquals(null, tapMarker(2, 0));
		assertEquals("sight", tapMarker(2, -40));
	}

	@Test
	public void afterAPinchTheFingerLeftDragsFromWhereItIs() {
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 20));
		// Without an index shift this lifts pointer index 0, the finger at 100; the finger left is
		// the one at 120.
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP, 100, 100, 20));
		// Moving the remaining finger from 120 to 80 is a 40-pixel drag, matching the tap at -40
		// below; dragging from the lifted finger's 100 would give only 20 pixels.
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 80, 100, 0));
		view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 80, 100, 0));
		assertEquals("sight", tapMarker(2, -40));
	}
}
