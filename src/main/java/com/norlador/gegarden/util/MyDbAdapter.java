/*
 * Keeps notices in the notice table of the SQLite database notice.db, and the inner helper creates
 * that table when the file is first made. Inserts, updates and deletes address rows by noticeId,
 * which the table does not keep unique.
 */
package com.norlador.gegarden.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlador.gegarden.entry.Notice;

public class MyDbAdapter {
	private SQLiteDatabase db;
	private Context context;
	private static String NAME = "notice.db";
	private static String TABLENAME = "notice";
	public static String NOTICEID = "noticeId";
	public static String NOTICETIME = "noticeTime";
	public static String NOTICETITLE = "noticeTitle";
	public static String NOTICE = "notices";
	public static String IFLOOK = "iflook";
	private static int dbVersion = 1;

	public MyDbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// Calling close() between calls is optional, since the next public method reopens the
		// database.
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * 开启数据库
	 */
	private void open() {
		// Every public method calls this; the handle opened first is kept until close().
		if (db == null || !db.isOpen()) {
			MyDbHelper helper = new MyDbHelper(context);
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * 添加通知
	 * 
	 * @param notice
	 */
	public void addNotice(Notice notice) {
		// There is no check for an existing noticeId, so adding one twice stores two rows, and
		// update and delete then act on both.
		open();
		ContentValues values = new ContentValues();
		values.put(NOTICEID, notice.getNoticeId());
		values.put(NOTICETIME, notice.getNoticeTime());
		values.put(NOTICETITLE, notice.getNoticeTitle());
		values.put(NOTICE, notice.getNotices());
		values.put(IFLOOK, notice.getIflook());
		db.insert(TABLENAME, null, values);
	}

	/**
	 * 获取所有通知
	 */
	public Cursor findAllNotices() {
		open();
		// noticeId is a varchar column, so descending order compares text: '9' comes before '10'.
		return db.query(TABLENAME, null, null, null, null, null, NOTICEID + " desc");
	}

	

	/**
	 * 更新指定通知的isLook
	 */
	public void updateNoticHasLook(Notice notice) {
		open();
		ContentValues values = new ContentValues();
		values.put(NOTICEID, notice.getNoticeId());
		values.put(NOTICETIME, notice.getNoticeTime());
		values.put(NOTICETITLE, notice.getNoticeTitle());
		values.put(NOTICE, notice.getNotices());
		values.put(IFLOOK, notice.getIflook());
		// Rewrites all five columns of every row with this noticeId; a notice whose id is not in
		// the table changes nothing.
		db.update(TABLENAME, values, NOTICEID + "=?",
				new String[] { notice.getNoticeId() });
	}
	/**
	 * 删除指定通知
	 * @param notice
	 */
	public void deleteNotice(Notice notice){
		open();
		db.delete(TABLENAME, "noticeId=?", new String[]{notice.getNoticeId()});
	}
	/**
	 * 删除所有通知
	 */
	public void deleteAllNotices(){
		open();
		db.delete(TABLENAME, "1=1", null);
	}
	class MyDbHelper extends SQLiteOpenHelper {

		public MyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		public MyDbHelper(Context context) {
			super(context, MyDbAdapter.NAME, null, MyDbAdapter.dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The column names here are literal and must stay in step with the column-name
			// constants above.
			String sql = "create table notice(_id integer primary key autoincrement,"
					+ "noticeId varchar(20),"
					+ "noticeTime varchar(20),"
					+ "noticeTitle text,"
					+ "notices text,"
					+ "iflook integer)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}
}
