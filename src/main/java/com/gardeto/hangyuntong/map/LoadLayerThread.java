package com.gardeto.hangyuntong.map;

/**
 * Loads and draws the map layer data around a point off the calling thread.
 */
class LoadLayerThread extends Thread {
	final DrawMapLayers layers;
	private final Double lon;
	private final Double lat;
	private final Double dist;

	LoadLayerThread(DrawMapLayers layers, Double lon, Double lat, Double dist) {
		this.layers = layers;
		this.lon = lon;
		this.lat = lat;
		this.dist = dist;
	}

	@Override
	public void run() {
		layers.DrawMapLayersByLONLAT(lon, lat, dist);
	}
}
