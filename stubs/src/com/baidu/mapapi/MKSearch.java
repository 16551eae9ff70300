// Stand-in for the Baidu map SDK class MKSearch: a driving search gives one plan whose route is a straight line of points from start to end, handed to the listener on the main thread.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MKSearch {
	public static final int ECAR_TIME_FIRST = 0;
	public static final int ECAR_DIS_FIRST = 1;
	public static final int ECAR_FEE_FIRST = 2;
	public static final int ERROR_ROUTE_ADDR = 4;
	private static final int ROUTE_STEPS = 8;

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Every policy gives the same straight route here; only an unknown one is refused. */
	public int setDrivingPolicy(int policy) {
		return policy >= ECAR_TIME_FIRST && policy <= ECAR_FEE_FIRST ? 0 : -1;
	}

	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult result;
		if (start.pt == null || end.pt == null) {
			result = null;
		} else {
			List<GeoPoint> points = new ArrayList<GeoPoint>();
			for (int i = 0; i <= ROUTE_STEPS; i++) {
				points.add(new GeoPoint(
						(int) (start.pt.getLatitudeE6() + (end.pt.getLatitudeE6() - (long) start.pt.getLatitudeE6()) * i / ROUTE_STEPS),
						(int) (start.pt.getLongitudeE6() + (end.pt.getLongitudeE6() - (long) start.pt.getLongitudeE6()) * i / ROUTE_STEPS)));
			}
			result = new MKDrivingRouteResult(start, Collections.singletonList(
					new MKRoutePlan(Collections.singletonList(new MKRoute(points)))));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetDrivingRouteResult(result, result == null ? ERROR_ROUTE_ADDR : 0);
			}
		});
		return 0;
	}
}
