package com.norlador.gegarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.norlador.gegarden.R;
import com.norlador.gegarden.Touch;
import com.norlador.gegarden.entry.MarkerPoint;
import com.norlador.gegarden.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** At zoom 13 the garden is narrower than the view, so TestOnTouchListener's last bounds win: its top-right corner meets the view's. */
@RunWith(RobolectricTestRunner.class)
public class SightMapDetailActivityTest {
	private static final GeoPoint LU = new GeoPoint(32406264, 119449021), RD = new GeoPoint(32403132, 119452217);

	@Test
	public void markersInsideTheGardenOpenAlbumAndAudioAndADragKeepsTheGardenInTheCorner() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		SightMapDetailActivity s = Robolectric.buildActivity(SightMapDetailActivity.class).setup().get();
		assertEquals(FileUtils.initData(s).size(), s.moverItemT.size());
		for (int i = 0; i < s.moverItemT.size(); i++) {
			GeoPoint p = s.moverItemT.getItem(i).getPoint();
			assertTrue(p.toString(), p.getLatitudeE6() <= LU.getLatitudeE6() && p.getLatitudeE6() >= RD.getLatitudeE6()
					&& p.getLongitudeE6() >= LU.getLongitudeE6() && p.getLongitudeE6() <= RD.getLongitudeE6());
		}
		MapView map = s.mMapView;
		Touch.tap(map, 20, 200);
		Point p = map.getProjection().toPixels(s.moverItemT.getItem(1).getPoint(), null);
		Touch.tap(map, p.x, p.y);
		assertEquals(View.VISIBLE, s.popView.getVisibility());
		assertEquals("春山", LocalListActivityTest.text(s.popView, R.id.sight_tv));
		s.findViewById(R.id.sight_info).performClick();
		Intent album = shadowOf(s).getNextStartedActivity();
		assertEquals(NewBeautySpotAlbumDetailActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("春山", ((MarkerPoint) album.getSerializableExtra("cur_beautySpot")).getTitle());
		s.findViewById(R.id.sight_sy).performClick();
		assertTrue(s.mediaPlayer.isPlaying());
		s.findViewById(R.id.sight_sy).performClick();
		assertFalse(s.mediaPlayer.isPlaying());
		Touch.drag(map, 100, 100, -200, 150);
		assertEquals(0, map.getProjection().toPixels(LU, null).y, 1);
		assertEquals(map.getWidth(), map.getProjection().toPixels(RD, null).x, 1);
	}
}
