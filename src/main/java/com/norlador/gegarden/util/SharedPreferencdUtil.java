/*
 * Reads and writes four settings (phone, the tuisong flag, the first-notice flag and a timestamp)
 * in the private preferences file named config. Getters read through sp, and setters share one
 * Editor and commit each change synchronously.
 */
package com.norlador.gegarden.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencdUtil {
	public static final String PHONE="phone";
	public static final String TUISONG="tuisong";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String IFFIRSTNOTICE="notice";
	/**
	 * The Editor is created once here and reused by every setter. Each setter commits at once, so
	 * no change waits on a later call.
	 */
	public SharedPreferencdUtil(Context cxt){
		sp=cxt.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor=sp.edit();
	}
	
	public String getPhone(){
		return sp.getString(PHONE, "");
	}

	public void setPhone(String phone){
		editor.putString(PHONE, phone);
		editor.commit();
	}
	
	public void setIfTuisong(boolean tuisong){
		editor.putBoolean(TUISONG, tuisong);
		editor.commit();
	}
	/**
	 * Returns true when nothing has been stored yet; getIfFirstNotice uses the same default.
	 */
	public boolean getIfTuisong(){
		return sp.getBoolean(TUISONG, true);
	}
	
	public boolean getIfFirstNotice(){
		return sp.getBoolean(IFFIRSTNOTICE, true);
	}
	public void setIfFirstNotice(boolean firstNotice){
		editor.putBoolean(IFFIRSTNOTICE, firstNotice);
		editor.commit();
	}
	private String TIMESTAMP="timeStamp";
	public String getTimeStamp(){
		// Returns null, not an empty string, until a timestamp has been stored.
		return sp.getString(TIMESTAMP, null);
	}
	public void setTimeStamp(String timeStamp){
		editor.putString(TIMESTAMP, timeStamp);
		editor.commit();
	}
}
