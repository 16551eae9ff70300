// Stand-in for the Baidu map SDK class MapController: moves and zooms its MapView.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** The stand-in does not animate: the map jumps to the point. */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}

	public int setZoom(int level) {
		return mapView.setZoom(level);
	}

	public boolean zoomIn() {
		int level = mapView.getZoomLevel();
		return mapView.setZoom(level + 1) != level;
	}

	public boolean zoomOut() {
		int level = mapView.getZoomLevel();
		return mapView.setZoom(level - 1) != level;
	}

	public void setMaxZoomLevel(int level) {
		mapView.maxZoom = level;
		mapView.setZoom(mapView.getZoomLevel());
	}

	public void setMinZoomLevel(int level) {
		mapView.minZoom = level;
		mapView.setZoom(mapView.getZoomLevel());
	}

	/** Moves the centre by x, y pixels, as if the map were dragged the other way. */
	public void scrollBy(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		mapView.setCenter(new GeoPoint((int) Math.round(c.getLatitudeE6() - y / mapView.scale()),
				(int) Math.round(c.getLongitudeE6() + x / mapView.scale())));
	}
}
