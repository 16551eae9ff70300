/*
 * Carries one notice as plain fields: id, time, title and text as strings, and an iflook flag as
 * an int.
 */
package com.norlador.gegarden.entry;

public class Notice {
	private String noticeId;
	private String noticeTime;
	private String noticeTitle;
	private String notices;
	/**
	 * No meaning is fixed for its values here; it is 0 until setIflook is called.
	 */
	private int iflook;

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNotices() {
		return notices;
	}

	public void setNotices(String notices) {
		this.notices = notices;
	}

	public int getIflook() {
		return iflook;
	}

	public void setIflook(int iflook) {
		this.iflook = iflook;
	}
}
