/*
 * Stand-in of the ArcGIS Android SDK's ArcGISDynamicMapServiceLayer, written for this project: it keeps
 * the map service's URL and draws nothing (no tiles are fetched or read).
 */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISDynamicMapServiceLayer extends Layer {
	private final String url;

	public ArcGISDynamicMapServiceLayer(String url) {
		this.url = url;
	}
}
