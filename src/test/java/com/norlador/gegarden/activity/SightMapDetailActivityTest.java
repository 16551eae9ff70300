/*
 * Drives the garden map screen under Robolectric: markers must lie in the LU–RD rectangle, and a
 * tap on one opens a pop view whose link starts the album screen and whose audio button toggles
 * playback. Drags that overshoot must pin a corner to the view's edge while the center stays
 * inside. A last test draws the background overlay with fractional clipping.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;
import com.norlador.gegarden.Touch;
import com.norlador.gegarden.entry.MarkerPoint;
import com.norlador.gegarden.overlay.BackgroundOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SightMapDetailActivityTest {
	/**
	 * LU is the north-west corner (larger latitude, smaller longitude) and RD the south-east one,
	 * in degrees times 1E6; inGarden depends on that order.
	 */
	private static final GeoPoint LU = new GeoPoint(32406264, 119449021), RD = new GeoPoint(32403132, 119452217);

	private static boolean inGarden(GeoPoint p) {
		return p.getLatitudeE6() <= LU.getLatitudeE6() && p.getLatitudeE6() >= RD.getLatitudeE6()
				&& p.getLongitudeE6() >= LU.getLongitudeE6() && p.getLongitudeE6() <= RD.getLongitudeE6();
	}

	private static void at(MapView map, GeoPoint corner, int x, int y) {
		assertEquals(new Point(x, y), map.getProjection().toPixels(corner, null));
		assertTrue(inGarden(map.getMapCenter()));
	}

	@Test
	public void markersInsideTheGardenOpenAlbumAndAudioAndDragsStopAtItsEdges() {
		// Every data source gets a 2000 ms clip, so the player can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		SightMapDetailActivity s = Robolectric.buildActivity(SightMapDetailActivity.class).setup().get();
		assertEquals(6, s.moverItemT.size());
		for (int i = 0; i < s.moverItemT.size(); i++)
			assertTrue(inGarden(s.moverItemT.getItem(i).getPoint()));
		MapView map = s.mMapView;
		assertTrue(inGarden(map.getMapCenter()));
		// A 3000 px drag down and right overshoots; the north-west corner must land on pixel (0,
		// 0).
		Touch.drag(map, 100, 100, 3000, 3000);
		at(map, LU, 0, 0);
		GeoPoint spring = s.moverItemT.getItem(1).getPoint();
		Point p = map.getProjection().toPixels(spring, null);
		// Centers the marker: one at (400, 700) in a 320x480 view is dragged by (-240, -460).
		Touch.drag(map, 160, 200, map.getWidth() / 2 - p.x, map.getHeight() / 2 - p.y);
		p = map.getProjection().toPixels(spring, null);
		Touch.tap(map, p.x, p.y - 10);
		Idle.forMillis(20);
		// The pop view must be on screen and must end at least 40 px above the marker's point.
		assertTrue(s.popView.getTop() > 0 && s.popView.getBottom() < p.y - 40);
		assertEquals("春山", LocalListActivityTest.text(s.popView, R.id.sight_tv));
		s.findViewById(R.id.sight_info).performClick();
		Intent album = shadowOf(s).getNextStartedActivity();
		assertEquals(NewBeautySpotAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("春山", ((MarkerPoint) album.getSerializableExtra("cur_beautySpot")).getTitle());
		// With no media info, this first tap cannot prepare the player; the test only needs the
		// click to throw nothing.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		s.findViewById(R.id.sight_sy).performClick();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		s.findViewById(R.id.sight_sy).performClick();
		assertTrue(s.mediaPlayer.isPlaying());
		s.findViewById(R.id.sight_sy).performClick();
		assertFalse(s.mediaPlayer.isPlaying());
		Touch.drag(map, 100, 100, -3000, -3000);
		at(map, RD, map.getWidth(), map.getHeight());
		// A horizontal drag only, so the map stays at its south edge while the west edge returns
		// to x 0.
		Touch.drag(map, 100, 100, 3000, 0);
		at(map, new GeoPoint(RD.getLatitudeE6(), LU.getLongitudeE6()), 0, map.getHeight());
	}

	@Test
	public void aSightWithoutInfoOrAudioHidesItsLinkAndButton() {
		SightMapDetailActivity s = Robolectric.buildActivity(SightMapDetailActivity.class).setup().get();
		// Cleared after setup, so the hidden views show that the pop view reads the point at tap
		// time.
		s.points.get(1).setInfo(null);
		ReflectionHelpers.setField(s.points.get(1), "audio", null);
		MapView map = s.mMapView;
		map.getController().setCenter(s.moverItemT.getItem(1).getPoint());
		Touch.tap(map, map.getWidth() / 2, map.getHeight() / 2 - 10);
		assertEquals("春山", LocalListActivityTest.text(s.popView, R.id.sight_tv));
		assertEquals(View.GONE, s.findViewById(R.id.sight_info).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.sight_sy).getVisibility());
	}

	@Test
	public void gardenImageDrawsWhenItsClippedOffsetAndSizeBothRoundUp() {
		MapView map = new MapView(RuntimeEnvironment.getApplication());
		map.layout(0, 0, 320, 480);
		Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The corners span 200 screen px for 100 image px, so the 51 px cut off is 25.5 image px
		// and the 149 visible px are 74.5; rounded up, 26 plus 75 is 101, one past the width. The
		// test passes if draw throws nothing.
		new BackgroundOverlay(image, map.getProjection().fromPixels(-51, -51), map.getProjection().fromPixels(149, 149))
				.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)), map, false);
	}
}
