/*
 * Stand-in of the ArcGIS Android SDK's SimpleFillSymbol, written for this project (draws nothing).
 */
package com.esri.core.symbol;

public class SimpleFillSymbol extends FillSymbol {
	private final int color;

	public SimpleFillSymbol(int color) {
		this.color = color;
	}
}
