/*
 * Tests the overview screen against a local GardenServer. The news reply fills an image pager and
 * a row of indicator dots. Clicking a page opens the entry screen with that page's index, and the
 * entry screen loads its own fields from the server. With the server down, both screens stay
 * empty.
 */
package com.norlador.gegarden.activity;

import static com.norlador.gegarden.activity.NoticeListActivityTest.open;
import static com.norlador.gegarden.activity.NoticeListActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import webservice.GardenServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaikuoActivityTest {

	/**
	 * Each test starts with the server running and stops it afterwards, even if the test stopped
	 * it earlier.
	 */
	@Before
	public void serverUp() throws Exception {
		GardenServer.start();
	}

	@After
	public void serverDown() {
		GardenServer.stop();
	}

	@Test
	public void pagerShowsEveryNewsImageAndAClickOpensThatPagesEntry() {
		GaikuoActivity overview = Robolectric.buildActivity(GaikuoActivity.class).setup().get();
		ViewPager pager = overview.findViewById(R.id.gaikuo_viewPager);
		// Only two pages are attached at first, although the dots below show one per news image,
		// three in all.
		Idle.until(() -> pager.getChildCount() == 2);
		assertEquals(3, ((ViewGroup) overview.findViewById(R.id.gaikuo_viewGroup)).getChildCount());
		Idle.until(() -> shows(pager.getChildAt(0), "news_1.png") && shows(pager.getChildAt(1), "news_2.png"));

		// The jump is made without a smooth scroll. The third page is then found by the image it
		// shows rather than by child position.
		pager.setCurrentItem(2, false);
		View[] third = new View[1];
		Idle.until(() -> {
			for (int i = 0; i < pager.getChildCount(); i++)
				if (shows(pager.getChildAt(i), "news_3.png"))
					third[0] = pager.getChildAt(i);
			return third[0] != null;
		});
		third[0].performClick();
		Intent next = shadowOf(overview).getNextStartedActivity();
		assertEquals(GaikuoxiangqingActivity.class.getName(), next.getComponent().getClassName());
		// The tag is the index of the clicked page, so the third page passes 2.
		assertEquals(2, next.getIntExtra("tag", -1));

		GaikuoxiangqingActivity entry = Robolectric.buildActivity(GaikuoxiangqingActivity.class, next).setup().get();
		int[] ids = { R.id.geyuancanyinjuan, R.id.yangzhougeyuan, R.id.duihuanma, R.id.xiangqing, R.id.tongzhi, R.id.youxiaoqi };
		String[] texts = { "文创商店券", "扬州个园", "GY2016003", "文创商品九折。", "不与其他优惠同享。", "2016.04.01-2016.12.31" };
		// The fields arrive from the server in a separate reply, so the test waits for the last
		// one before checking them all.
		Idle.until(() -> ((TextView) entry.findViewById(R.id.youxiaoqi)).length() > 0);
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], ((TextView) entry.findViewById(ids[i])).getText().toString());
	}

	@Test
	public void failedNewsReplyLeavesTheOverviewAndTheEntryEmpty() {
		// Stopping the server before opening the screens makes both news requests fail.
		GardenServer.stop();
		ViewPager pager = open(GaikuoActivity.class, null).findViewById(R.id.gaikuo_viewPager);
		assertEquals(null, pager.getAdapter());
		TextView title = open(GaikuoxiangqingActivity.class, new Intent().putExtra("tag", 0)).findViewById(R.id.geyuancanyinjuan);
		assertEquals("", title.getText().toString());
	}
}
