/*
 * Stand-in of the ArcGIS Android SDK's SimpleLineSymbol, written for this project (draws nothing).
 */
package com.esri.core.symbol;

public class SimpleLineSymbol extends Symbol {
	public enum STYLE {
		SOLID
	}

	private final int color;
	private final float width;
	private final STYLE style;

	public SimpleLineSymbol(int color, float width, STYLE style) {
		this.color = color;
		this.width = width;
		this.style = style;
	}
}
