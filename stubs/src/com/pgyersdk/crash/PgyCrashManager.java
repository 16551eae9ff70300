// Stand-in for the Pgyer crash-report SDK: installs no crash handler and sends nothing; it only logs the registration.
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {
	public static void register(Context context, String appId) {
		Log.i("PgyCrashManager", "crash reports not sent (stand-in) for " + context.getPackageName() + ", app id " + appId);
	}
}
