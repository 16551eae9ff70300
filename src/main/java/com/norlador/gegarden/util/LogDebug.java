/*
 * Forwards debug, error and info messages to android.util.Log only while the static debug flag is
 * true.
 */
package com.norlador.gegarden.util;

import android.util.Log;

public class LogDebug {

	static boolean debug = true;
	public static void LogD(String Tag,String msg){
		if(debug)
			Log.d(Tag, msg);
	}
	
	public static void LogE(String Tag,String msg){
		if(debug)
			Log.e(Tag, msg);
	}
	
	public static void LogI(String Tag,String msg){
		if(debug)
			Log.i(Tag, msg);
	}
}
