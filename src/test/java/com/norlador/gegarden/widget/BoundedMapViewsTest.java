/*
 * Checks that several map view classes keep the LU–RD rectangle covering the view: after a drag
 * past an edge, that edge must come back to the matching side of the view, within one pixel. It
 * also checks that the touch listener passes each event to the map once, and that a pan on a view
 * built with attributes is reported on the main thread.
 */
package com.norlador.gegarden.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.norlador.gegarden.Idle;
import com.norlador.gegarden.Touch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoundedMapViewsTest {
	private static final GeoPoint LU = new GeoPoint(43815975, 125434907), RD = new GeoPoint(43754410, 125524474);
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Zoom 9, a center inside the rectangle and a 320x480 layout give every test the same start.
	 */
	private static <T extends MapView> T inside(T map) {
		map.getController().setZoom(9);
		map.getController().setCenter(new GeoPoint(43790000, 125480000));
		map.layout(0, 0, 320, 480);
		return map;
	}

	private static Point px(MapView map, GeoPoint p) {
		return map.getProjection().toPixels(p, null);
	}

	@Test
	public void enhancedMapViewAndMapTestPutTheirTopEdgeBackAtTheViewsTop() {
		for (MapView map : new MapView[] { inside(new EnhancedMapView(context)), inside(new MapTest(context)) }) {
			// A 600 px drag down would pull the top edge well into the view.
			Touch.drag(map, 160, 100, 0, 600);
			assertEquals(0, px(map, LU).y, 1);
		}
	}

	@Test
	public void mapTest2sTouchListenerHoldsEachBoundAtTheViewsEdge() {
		MapTest2 map = inside(new MapTest2(context));
		// The listener gets a pop view before any drag, as in the other listener test.
		map.touchListener.setPopview(new View(context));
		Touch.drag(map, 160, 100, 0, 3000);
		assertEquals(0, px(map, LU).y, 1);
		Touch.drag(map, 160, 400, 0, -3000);
		assertEquals(480, px(map, RD).y, 1);
		Touch.drag(map, 100, 240, 3000, 0);
		assertEquals(0, px(map, LU).x, 1);
		Touch.drag(map, 200, 240, -3000, 0);
		assertEquals(320, px(map, RD).x, 1);
	}

	@Test
	public void sightMapTouchListenerGivesTheMapEachEventOnce() {
		int[] events = { 0 };
		MapView map = inside(new MapView(context) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				events[0]++;
				return super.onTouchEvent(ev);
			}
		});
		TestOnTouchListener limit = new TestOnTouchListener(LU, RD);
		limit.setPopview(new View(context));
		map.setOnTouchListener(limit);
		Touch.drag(map, 160, 240, 20, 20);
		// Twelve is expected to be one call per event the drag sends, so a listener that also
		// forwarded events itself would raise the count.
		assertEquals(12, events[0]);
	}

	@Test
	public void inflatedEnhancedMapViewReportsAPanOnTheUiThreadWithNoZoomListener() {
		// The (context, attrs, style) constructor with null attrs; no zoom listener is ever set,
		// so the pan report must not depend on one.
		EnhancedMapView map = new EnhancedMapView(context, null, 0);
		Robolectric.setupActivity(Activity.class).setContentView(map);
		List<Thread> pans = new ArrayList<Thread>();
		map.setOnPanChangeListener((v, newCenter, oldCenter) -> pans.add(Thread.currentThread()));
		inside(map).computeScroll();
		Idle.until(() -> !pans.isEmpty());
		assertEquals(Looper.getMainLooper().getThread(), pans.get(0));
	}
}
