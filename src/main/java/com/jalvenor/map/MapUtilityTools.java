/*
 * Two static helpers: one asks the system LocationManager whether the GPS provider is enabled, and
 * the other opens the system location settings screen from the given activity.
 */
package com.jalvenor.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * 定位相关工具
 */
public class MapUtilityTools {

	public static boolean isGpsLocationOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void switchToSystemLocationSetWindow(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
