/*
 * Stand-in of the ArcGIS Android SDK's SimpleMarkerSymbol, written for this project (draws nothing).
 */
package com.esri.core.symbol;

public class SimpleMarkerSymbol extends Symbol {
	public enum STYLE {
		CIRCLE
	}

	private final int color;
	private final int size;
	private final STYLE style;

	public SimpleMarkerSymbol(int color, int size, STYLE style) {
		this.color = color;
		this.size = size;
		this.style = style;
	}
}
