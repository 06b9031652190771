/*
 * A TimerTask that performs one load-and-draw pass of DrawMapLayers and then schedules the next.
 * The first pass centers on the ship position from MapActivity, and later passes use the current
 * map center, with a fixed distance of 0.1. When running is false it stops the timer instead.
 */
package com.gardeto.hangyuntong.map;

import com.esri.core.geometry.Point;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.TimerTask;

public class GetMapLayerInfo extends TimerTask {
	
	final DrawMapLayers layers;

	public GetMapLayerInfo(DrawMapLayers layers) {
		this.layers = layers;
	}


	@Override
	public void run() {
		if (this.layers.running) {
			Point pointXy;
			if (!this.layers.hasDrawn) {
				pointXy = new Point(this.layers.activity.myShipLon, this.layers.activity.myShipLat);
			} else {
				pointXy = this.layers.activity.mMapView.getCenter();
			}
			try {
				// On success it stores the point in LastMapLayerPoint and sets hasDrawn; on
				// failure it shows a toast. Either way the next pass is scheduled 120000 ms (2
				// minutes) later.
				this.layers.DrawMapLayersByLONLAT(pointXy.getX(), pointXy.getY(), 0.1D);
				this.layers.activity.LastMapLayerPoint = pointXy;
				this.layers.hasDrawn = true;
			} catch (Exception e) {
				Utils.showToast(this.layers.activity.getApplicationContext(), "加载图层失败.");
			}
			this.layers.startTimer(120000L);
		} else {
			this.layers.stopTimer();
			this.layers.running = false;
		}
	}
}
