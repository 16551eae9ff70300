/*
 * Robolectric tests for the more-screen and the screens it leads to. Each tile click and the back
 * key must start a given activity, and only the album tile and the two back routes also finish the
 * more-screen. openWeb must fire a view intent for a fixed page. The info screen must pick one
 * panel and one title from its config extra. The about, tips and follow screens must show fixed
 * text or load a given page. Each check builds a fresh activity, so no screen state carries from
 * one case to the next.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlador.gegarden.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/**
	 * Typed on MainActivity, so every screen passed here is a MainActivity subclass; the cast
	 * assumes the id names a TextView.
	 */
	private static String text(MainActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/**
	 * Starts a fresh more-screen, takes one way out of it and checks the class of the next started
	 * activity. It returns whether the screen is finishing, so callers can tell the routes that
	 * replace the more-screen from those that stack on it. A tile of 0 is not a view id: it means
	 * the back key, sent through MainActivityFirstTest.back.
	 */
	private static boolean opens(int tile, Class<?> screen) {
		MoreActivity more = start(MoreActivity.class);
		if (tile == 0)
			MainActivityFirstTest.back(more);
		else
			more.findViewById(tile).performClick();
		assertEquals(screen.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		return more.isFinishing();
	}

	@Test
	public void tilesOpenTheirScreensAlbumAndBackReplaceMoreOpenWebViewsItsPage() {
		// The weather, info, setting and about tiles leave the more-screen open; the album tile
		// and both back routes finish it.
		assertTrue(opens(R.id.linearLayout11, BeautySpotAlbumWithWaterfallActivity.class));
		assertFalse(opens(R.id.linearLayout12, NewWeatherActivity.class));
		assertFalse(opens(R.id.linearLayout111, MoreInfoDesActivity.class));
		assertFalse(opens(R.id.linearLayout1211, MoreSettingActivity.class));
		assertFalse(opens(R.id.linearLayout11111, MoreAboutUsActivity.class));
		assertTrue(opens(0, MainActivityFirst.class));
		assertTrue(opens(R.id.top_back, MainActivityFirst.class));
		MoreActivity more = start(MoreActivity.class);
		more.openWeb();
		// openWeb starts its intent for a result, so the intent is read from the for-result queue
		// rather than from getNextStartedActivity.
		Intent view = shadowOf(more).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://wx.scenicapp.example:8083/axis2/BLHLAttentionX.html", view.getDataString());
	}

	@Test
	public void configChoosesTheInfoPanelAndTitle() {
		String[] configs = { "gaikuo", "jiaotong", "ticket" }, titles = { "景区概况", "交通", "门票" };
		int[] panels = { R.id.more_des_gaikuo, R.id.more_des_jiaotong, R.id.more_des_ticket };
		// Each config value must show only its own panel. For i = 1 ("jiaotong"), only panels[1]
		// is VISIBLE, and the other two match i == j being false.
		for (int i = 0; i < 3; i++) {
			MoreInfoDesActivity info = Robolectric.buildActivity(MoreInfoDesActivity.class,
					new Intent().putExtra("config", configs[i])).setup().get();
			assertEquals(titles[i], text(info, R.id.top_bar_title));
			for (int j = 0; j < 3; j++)
				assertEquals(i == j, info.findViewById(panels[j]).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void aboutTipsAndFollowPageShowTheirContent() {
		MainActivity about = start(MoreAboutUsActivity.class);
		// The title and the version label are checked as one string, joined by a single space.
		assertEquals("关于我们 Version  1.0", text(about, R.id.top_bar_title) + " " + text(about, R.id.more_version));
		ArrayList<View> tips = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the phrase, so exactly one view
		// anywhere in the tips window may contain it.
		start(TipsActivity.class).getWindow().getDecorView().findViewsWithText(tips, "游览攻略", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, tips.size());
		MainActivity follow = start(SightDetailAcitivity.class);
		assertEquals("关注微博", text(follow, R.id.top_bar_title));
		// Only the URL up to the '?' is pinned; the query string is not checked.
		assertTrue(shadowOf((WebView) follow.findViewById(R.id.webView1)).getLastLoadedUrl()
				.startsWith("http://widget.weibo.com/relationship/bulkfollow.php?"));
	}
}
