// Stand-in for the Baidu map SDK class MKRoute: the points of one route, in travel order.
package com.baidu.mapapi;

import java.util.List;

public class MKRoute {
	final List<GeoPoint> points;

	MKRoute(List<GeoPoint> points) {
		this.points = points;
	}
}
