/*
 * Exercises the notice table through MyDbAdapter, reading it back as "id:flag " pairs in cursor
 * order, and checks that LogDebug writes each level under the given tag.
 */
package com.norlador.gegarden.util;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.util.Log;

import com.norlador.gegarden.entry.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyDbAdapterTest {
	private final MyDbAdapter db = new MyDbAdapter(RuntimeEnvironment.getApplication());

	private static Notice notice(String id, int looked) {
		Notice n = new Notice();
		n.setNoticeId(id);
		n.setIflook(looked);
		return n;
	}

	private String listed() {
		String s = "";
		Cursor c = db.findAllNotices();
		while (c.moveToNext())
			s += c.getString(c.getColumnIndex(MyDbAdapter.NOTICEID)) + ":" + c.getInt(c.getColumnIndex(MyDbAdapter.IFLOOK)) + " ";
		c.close();
		return s;
	}

	@Test
	public void addListNewestFirstMarkLookedDeleteOneDeleteAll() {
		for (String id : new String[] { "1002", "1003", "1001" })
			db.addNotice(notice(id, 0));
		// Inserted as 1002, 1003, 1001 but listed by descending id, not in insertion order.
		assertEquals("1003:0 1002:0 1001:0 ", listed());
		db.updateNoticHasLook(notice("1002", 1));
		db.deleteNotice(notice("1003", 0));
		assertEquals("1002:1 1001:0 ", listed());
		db.deleteAllNotices();
		assertEquals("", listed());
		db.close();
	}

	@Test
	public void logDebugWritesEachLevel() {
		LogDebug.LogD("garden", "d");
		LogDebug.LogE("garden", "e");
		LogDebug.LogI("garden", "i");
		String levels = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("garden"))
			levels += item.type + item.msg;
		// Log levels are ints, so the expected string is each level's number followed by its
		// message, in call order.
		assertEquals(Log.DEBUG + "d" + Log.ERROR + "e" + Log.INFO + "i", levels);
	}
}
