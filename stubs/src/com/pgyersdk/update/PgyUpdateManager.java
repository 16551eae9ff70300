// Stand-in for the Pgyer update SDK: checks for no update and downloads nothing; it only logs the registration.
package com.pgyersdk.update;

import android.content.Context;
import android.util.Log;

public class PgyUpdateManager {
	public static void register(Context context, String appId) {
		Log.i("PgyUpdateManager", "no update check (stand-in) for " + context.getPackageName() + ", app id " + appId);
	}
}
