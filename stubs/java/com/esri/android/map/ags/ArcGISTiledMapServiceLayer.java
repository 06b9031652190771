/*
 * Stand-in of the ArcGIS Android SDK's ArcGISTiledMapServiceLayer, written for this project: it keeps
 * the tiled map service's URL and draws nothing (no tiles are fetched or read).
 */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISTiledMapServiceLayer extends Layer {
	private final String url;

	public ArcGISTiledMapServiceLayer(String url) {
		this.url = url;
	}
}
