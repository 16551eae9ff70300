// Stand-in for the Baidu map SDK class MapActivity: an Activity that holds the BMapManager its map views use.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	BMapManager mapManager;

	public boolean initMapActivity(BMapManager manager) {
		mapManager = manager;
		return true;
	}

	protected abstract boolean isRouteDisplayed();
}
