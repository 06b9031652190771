/*
 * Stand-in of the ArcGIS Android SDK's ArcGISLocalTiledLayer, written for this project: it keeps
 * the path of the local tile package and draws nothing (no tiles are fetched or read).
 */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISLocalTiledLayer extends Layer {
	private final String path;

	public ArcGISLocalTiledLayer(String path) {
		this.path = path;
	}
}
