package com.norlador.gegarden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norlador.gegarden.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFirstTest {

	private Intent clickAndGetStarted(int id) {
		MainActivityFirst home = Robolectric.buildActivity(MainActivityFirst.class).setup().get();
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void eachTileStartsTheScreenItNames() {
		int[] tiles = { R.id.linearLayout11, R.id.linearLayout12, R.id.linearLayout111,
				R.id.linearLayout121, R.id.linearLayout1111, R.id.linearLayout1211, R.id.navi_top_right };
		Class<?>[] screens = { MapNavigateActivity.class, LocalListActivity.class, MoreYoujiActivity.class,
				NoticeListActivity.class, MoreInfoDesActivity.class, MoreActivity.class, GaikuoActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			Intent started = clickAndGetStarted(tiles[i]);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		assertEquals("jiaotong", clickAndGetStarted(R.id.linearLayout1111).getStringExtra("config"));
	}

	@Test
	public void mapAndMoreTilesReplaceHome() {
		MainActivityFirst home = Robolectric.buildActivity(MainActivityFirst.class).setup().get();
		home.findViewById(R.id.linearLayout11).performClick();
		assertTrue(home.isFinishing());
	}
}
