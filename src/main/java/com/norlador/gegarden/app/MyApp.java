package com.norlador.gegarden.app;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.norlador.gegarden.util.GPSCoord;

import java.io.File;

/**
 * The application: the shared map manager (created by the first map screen), the cache folders
 * and the distance from the garden.
 */
public class MyApp extends Application {

	/** The garden's own point, as the store list query sends it. */
	private static final double GARDEN_LONGITUDE = 119.450162D;
	private static final double GARDEN_LATITUDE = 32.405949D;
	private static final double EARTH_RADIUS = 6371000D;

	/** Image cache folder, ending with File.separator. */
	public static String path;
	/** Audio cache folder, ending with File.separator. */
	public static String audioPath;
	/** True sends web service calls to the debug host. */
	public static boolean debug = false;

	public BMapManager mBMapMan = null;
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		path = getCacheDir() + File.separator + "images" + File.separator;
		audioPath = getCacheDir() + File.separator + "audio" + File.separator;
		new File(path).mkdirs();
		new File(audioPath).mkdirs();
	}

	/** Metres from the garden to longitude x, latitude y. */
	public static double getDistance(double x, double y) {
		return new GPSCoord(GARDEN_LATITUDE, GARDEN_LONGITUDE, EARTH_RADIUS).distanceTo(new GPSCoord(y, x));
	}

	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetPermissionState(int iError) {
			Log.e("MyApp", "map key refused, error " + iError);
		}
	}
}
