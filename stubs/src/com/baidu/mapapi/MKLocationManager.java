// Stand-in for the Baidu map SDK class MKLocationManager: hands on the fixes of Android's LocationManager (GPS and network providers) while the BMapManager runs.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	public static final int MK_GPS_PROVIDER = 0;
	public static final int MK_NETWORK_PROVIDER = 1;

	private final LocationManager manager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final boolean[] enabled = { true, true };
	private boolean running;

	private final android.location.LocationListener forwarder = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
				l.onLocationChanged(location);
			}
		}
	};

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableProvider(int provider) {
		enabled[provider] = true;
		register();
		return true;
	}

	public boolean disableProvider(int provider) {
		enabled[provider] = false;
		register();
		return true;
	}

	public void requestLocationUpdates(LocationListener listener) {
		listeners.add(listener);
		register();
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		register();
	}

	void setRunning(boolean running) {
		this.running = running;
		register();
	}

	private void register() {
		manager.removeUpdates(forwarder);
		if (!running || listeners.isEmpty()) {
			return;
		}
		if (enabled[MK_GPS_PROVIDER]) {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, forwarder, Looper.getMainLooper());
		}
		if (enabled[MK_NETWORK_PROVIDER]) {
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, forwarder, Looper.getMainLooper());
		}
	}
}
