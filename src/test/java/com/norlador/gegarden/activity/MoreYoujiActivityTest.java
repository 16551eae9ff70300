/*
 * Tests the recommendation list and its detail screen against GardenServer, which is started
 * before each test and stopped after it. The helpers come from NoticeListActivityTest: start waits
 * for a first-row name, db and exec reach the app's SQLite file, and drop, open and restart make
 * the server fail in set ways. The cases cover a first load that stores two rows and version 2,
 * and a second start at the same version that lists the stored rows. They also cover a raised
 * server version that reloads only recommend_info, and failed replies that store no version, add
 * no rows or keep the existing rows.
 */
package com.norlador.gegarden.activity;

import static com.norlador.gegarden.activity.NoticeListActivityTest.db;
import static com.norlador.gegarden.activity.NoticeListActivityTest.drop;
import static com.norlador.gegarden.activity.NoticeListActivityTest.exec;
import static com.norlador.gegarden.activity.NoticeListActivityTest.open;
import static com.norlador.gegarden.activity.NoticeListActivityTest.restart;
import static com.norlador.gegarden.activity.NoticeListActivityTest.shows;
import static com.norlador.gegarden.activity.NoticeListActivityTest.start;
import static com.norlador.gegarden.activity.NoticeListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import webservice.GardenServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreYoujiActivityTest {

	@Before
	public void serverUp() throws Exception {
		GardenServer.start();
	}

	@After
	public void serverDown() {
		GardenServer.stop();
	}

	/**
	 * Clicks a row through the list's shadow and returns the intent the owning activity started
	 * next. The list's context is cast to Activity, so the list must live in one.
	 */
	private static Intent clickRow(ListView list, int row) {
		shadowOf(list).performItemClick(row);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void firstStartStoresTheRecommendationsListsNewestFirstAndOpensTheClickedId() {
		ListView list = start(MoreYoujiActivity.class, null, R.id.youji_list, "东关街美食攻略");
		assertEquals(2, list.getChildCount());
		// text returns null for a hidden view, so this also asserts that row 1's summary is
		// visible.
		assertEquals("春夏秋冬四座假山的游览顺序。", text(list, 1, R.id.textView2));
		// Images arrive after the text, so the check waits until row 1 shows the file, matched by
		// its centre pixel.
		Idle.until(() -> shows(list.getChildAt(1).findViewById(R.id.youji_image), "recommend_1.png"));
		assertEquals("2", db("select count(*) from recommend_info"));
		assertEquals("2", db("select version from version_info where name='recommend'"));

		Intent next = clickRow(list, 1);
		assertEquals(MoreYoujiActivityNew.class.getName(), next.getComponent().getClassName());
		// Row 0 holds id 2, since its name follows the update on id 2 below, so rows run in
		// falling id order and row 1 passes the String tag "1".
		assertEquals("1", next.getStringExtra("tag"));
	}

	@Test
	public void detailShowsTheRowsContentByTypeAndTheCouponOpensItsEntry() {
		Intent next = clickRow(start(MoreYoujiActivity.class, null, R.id.youji_list, "东关街美食攻略"), 0);
		ListView items = start(MoreYoujiActivityNew.class, next, R.id.youjixiangqing_list,
				"出北门即是东关街，早茶、蟹黄包与藕粉圆子都在步行范围内。");
		// Four items: the detail's first text, an image in item 1, an author line in item 2 and a
		// coupon image in item 3.
		assertEquals(4, items.getChildCount());
		Idle.until(() -> shows(items.getChildAt(1).findViewById(R.id.tupian), "store_2.png")
				&& shows(items.getChildAt(3).findViewById(R.id.kajuan), "coupon.png"));
		assertEquals("游客 广陵客", text(items, 2, R.id.zuozhe));
		// A null result means item 3's textView1 is not VISIBLE.
		assertEquals(null, text(items, 3, R.id.textView1));

		items.getChildAt(3).findViewById(R.id.kajuan).performClick();
		Intent coupon = shadowOf((Activity) items.getContext()).getNextStartedActivity();
		assertEquals(GaikuoxiangqingActivity.class.getName(), coupon.getComponent().getClassName());
		// The coupon passes the int tag 0; the default of -1 makes a missing extra fail the check.
		assertEquals(0, coupon.getIntExtra("tag", -1));
	}

	@Test
	public void sameVersionListsTheStoredRowsAndANewOneReloadsOnlyTheRecommendations() {
		start(MoreYoujiActivity.class, null, R.id.youji_list, "东关街美食攻略");
		// The local edit to id 2 shows as the first row on the next start only if the screen lists
		// stored rows when the version has not changed.
		exec("update recommend_info set Name = ? where id = 2", "本地改过");
		start(MoreYoujiActivity.class, null, R.id.youji_list, "本地改过");

		// A dyn_Info row added before the reload must survive it, which shows that the version
		// bump refetches recommend_info alone.
		exec("insert into dyn_Info (id, Name) values (?, ?)", 1, "动态");
		GardenServer.setVersion("RecommendVersion", 3);
		ListView list = start(MoreYoujiActivity.class, null, R.id.youji_list, "东关街美食攻略");
		assertEquals(2, list.getChildCount());
		assertEquals("3", db("select version from version_info where name='recommend'"));
		assertEquals("1", db("select count(*) from dyn_Info"));
	}

	@Test
	public void failedRepliesStoreNoVersionAndWipeNoRows() throws Exception {
		// With RecommendInfo gone, version 0 stays stored: a new version is not kept when the rows
		// cannot be fetched.
		drop("RecommendInfo");
		open(MoreYoujiActivity.class, null);
		assertEquals("0", db("select version from version_info where name='recommend'"));
		restart();
		// After a restart restores the contents, dropping RecommendVersion leaves recommend_info
		// with no rows.
		drop("RecommendVersion");
		open(MoreYoujiActivity.class, null);
		assertEquals("0", db("select count(*) from recommend_info"));
		restart();
		start(MoreYoujiActivity.class, null, R.id.youji_list, "东关街美食攻略");
		// With the server stopped, a new start must keep the two stored rows and version 2.
		GardenServer.stop();
		open(MoreYoujiActivity.class, null);
		assertEquals("2", db("select count(*) from recommend_info"));
		assertEquals("2", db("select version from version_info where name='recommend'"));
	}
}
