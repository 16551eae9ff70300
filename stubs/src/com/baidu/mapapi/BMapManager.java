// Stand-in for the Baidu map SDK class BMapManager: no key server here, so any non-empty key is taken; start/stop resume and pause location updates.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	public static final int E_PERMISSION_DENIED = 300;

	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	public boolean init(String key, final MKGeneralListener listener) {
		if (key != null && key.length() > 0) {
			return true;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetPermissionState(E_PERMISSION_DENIED);
			}
		});
		return false;
	}

	public boolean start() {
		locationManager.setRunning(true);
		return true;
	}

	public boolean stop() {
		locationManager.setRunning(false);
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
