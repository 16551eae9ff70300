/*
 * Tests the news list and its detail screen against GardenServer, and holds static helpers that
 * MoreYoujiActivityTest reuses. The helpers wait for a screen's list to load and read a row's
 * visible text. They compare images by their centre pixel with files under stubs/data/img, and
 * query or change the app database at DBManager.DB_PATH/gegradendb.db. They also start a screen
 * with its AsyncTasks run inline, and remove a server reply by reflection. The server runs around
 * each test; the cases cover first load and storage, the detail's item types, version-based reload
 * and failed replies.
 */
package com.norlador.gegarden.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.gegarden.Idle;
import com.norlador.gegarden.R;
import com.norlador.gegarden.db.DBManager;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservice.GardenServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeListActivityTest {

	@Before
	public void serverUp() throws Exception {
		GardenServer.start();
	}

	@After
	public void serverDown() {
		GardenServer.stop();
	}

	/** Starts the screen and waits until its list shows the given first-row name. */
	static ListView start(Class<? extends Activity> screen, Intent intent, int listId, String firstName) {
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		ListView list = a.findViewById(listId);
		// Checking the child count first keeps text from reading row 0 before the list has any
		// rows.
		Idle.until(() -> list.getChildCount() > 0 && firstName.equals(text(list, 0, R.id.textView1)));
		return list;
	}

	/**
	 * Returns null for a view that is not VISIBLE, so assertEquals(null, ...) can assert that a
	 * field is hidden.
	 */
	static String text(ListView list, int row, int id) {
		TextView t = list.getChildAt(row).findViewById(id);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	/** True when the view shows the stand-in's image file (solid colours: the centre pixel tells them apart). */
	static boolean shows(View view, String file) {
		ImageView v = (ImageView) view;
		// A hidden view or a drawable that is not a bitmap counts as not showing the file.
		if (v.getVisibility() != View.VISIBLE || !(v.getDrawable() instanceof BitmapDrawable))
			return false;
		// The file path is relative to the test run's working directory. Only centre pixels are
		// compared, so the shown bitmap's size does not have to match the file's.
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap(), f = BitmapFactory.decodeFile("stubs/data/img/" + file);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == f.getPixel(f.getWidth() / 2, f.getHeight() / 2);
	}

	/**
	 * Opens the app's database file directly and returns column 0 of the first row as a String, or
	 * null when there is no row. Numbers come back as text, for example "3" for count(*).
	 */
	static String db(String sql) {
		SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/gegradendb.db", null);
		Cursor c = d.rawQuery(sql, null);
		String v = c.moveToNext() ? c.getString(0) : null;
		c.close();
		d.close();
		return v;
	}

	/**
	 * Runs one statement with bound arguments, so values such as "本地改过" need no quoting.
	 */
	static void exec(String sql, Object... args) {
		SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/gegradendb.db", null);
		d.execSQL(sql, args);
		d.close();
	}

	/** Starts the screen with its AsyncTasks run in place, and idles the main looper once they are done. */
	static Activity open(Class<? extends Activity> screen, Intent intent) {
		// Replacing the executor with Runnable::run makes tasks run on the calling thread during
		// setup. The idle that follows delivers their posted results before the caller queries the
		// database.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity a = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The stand-in answers findName with its "no such info" reply until it starts again. */
	static void drop(String findName) throws Exception {
		// contents is a static field, read with a null instance; removing a key changes the reply
		// for that name for every later request.
		Field contents = GardenServer.class.getDeclaredField("contents");
		contents.setAccessible(true);
		((Map<?, ?>) contents.get(null)).remove(findName);
	}

	/**
	 * Stopping and starting the server brings back any entries removed by drop.
	 */
	static void restart() throws Exception {
		GardenServer.stop();
		GardenServer.start();
	}

	@Test
	public void firstStartStoresTheNewsListsNewestFirstAndOpensTheClickedId() {
		ListView list = start(NoticeListActivity.class, null, R.id.dongtai_list, "竹石文化讲座");
		// Three rows; row 1 holds id 2, as the tag passed by its click shows below.
		assertEquals(3, list.getChildCount());
		assertEquals("夏季夜游开放", text(list, 1, R.id.textView1));
		assertEquals("宜雨轩前牡丹盛开，花展持续到五月初。", text(list, 2, R.id.textView2));
		Idle.until(() -> shows(list.getChildAt(2).findViewById(R.id.youji_image), "dyn_1.png"));
		assertEquals("3", db("select count(*) from dyn_Info"));
		// Once the rows are saved, version_info holds the server's version 2 under the name 'dyn'.
		assertEquals("2", db("select version from version_info where name='dyn'"));

		shadowOf(list).performItemClick(1);
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(MoreDongtaiActivityNew.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("tag"));
	}

	@Test
	public void detailShowsTheRowsContentByType() {
		ListView list = start(NoticeListActivity.class, null, R.id.dongtai_list, "竹石文化讲座");
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		ListView items = start(MoreDongtaiActivityNew.class, next, R.id.dongtaixiangqing_list,
				"六月至九月每周五、六开放夜游，四季假山灯光与评弹表演。");
		// Five items of mixed types. Item 0 is text with its image GONE, item 1 an image with
		// hidden text, and item 2 text. Item 3 is an author line with hidden text, and item 4 is a
		// coupon.
		assertEquals(5, items.getChildCount());
		assertEquals(null, text(items, 1, R.id.textView1));
		Idle.until(() -> shows(items.getChildAt(1).findViewById(R.id.tupian), "news_2.png"));
		assertEquals("夜游票可在南门售票处购买。", text(items, 2, R.id.textView1));
		assertEquals("个园管理处", text(items, 3, R.id.zuozhe));
		assertEquals(null, text(items, 3, R.id.textView1));
		assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.tupian).getVisibility());
		Idle.until(() -> shows(items.getChildAt(4).findViewById(R.id.kajuan), "coupon.png"));
		items.getChildAt(4).findViewById(R.id.kajuan).performClick();
		// Here the coupon opens GaikuoActivity, not the activity the recommendation detail opens.
		assertEquals(GaikuoActivity.class.getName(),
				shadowOf((Activity) items.getContext()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sameVersionListsTheStoredRowsAndANewOneReloads() {
		start(NoticeListActivity.class, null, R.id.dongtai_list, "竹石文化讲座");
		// Row 0 is id 3. Seeing its local edit on the next start shows that stored rows are listed
		// while the version is unchanged.
		exec("update dyn_Info set Name = ? where id = 3", "本地改过");
		start(NoticeListActivity.class, null, R.id.dongtai_list, "本地改过");

		// Version 3 on the server makes the next start refetch, which replaces the local edit with
		// the server's name and stores version 3.
		GardenServer.setVersion("DynVersion", 3);
		ListView list = start(NoticeListActivity.class, null, R.id.dongtai_list, "竹石文化讲座");
		assertEquals(3, list.getChildCount());
		assertEquals("3", db("select count(*) from dyn_Info"));
		assertEquals("3", db("select version from version_info where name='dyn'"));
	}

	@Test
	public void failedRepliesStoreNoVersionAndWipeNoRows() throws Exception {
		// Dropping DynInfo while the version call still succeeds must leave version 0 stored.
		drop("DynInfo");
		open(NoticeListActivity.class, null);
		assertEquals("0", db("select version from version_info where name='dyn'"));
		restart();
		// After a restart, dropping DynVersion leaves dyn_Info with no rows, since no rows are
		// fetched without a version reply.
		drop("DynVersion");
		open(NoticeListActivity.class, null);
		assertEquals("0", db("select count(*) from dyn_Info"));
		restart();
		start(NoticeListActivity.class, null, R.id.dongtai_list, "竹石文化讲座");
		// With the server down, the rows and version stored by the successful start stay in place.
		GardenServer.stop();
		open(NoticeListActivity.class, null);
		assertEquals("3", db("select count(*) from dyn_Info"));
		assertEquals("2", db("select version from version_info where name='dyn'"));
	}
}
