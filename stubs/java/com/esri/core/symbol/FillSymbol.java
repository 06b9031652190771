/*
 * Stand-in of the ArcGIS Android SDK's FillSymbol, written for this project (draws nothing; keeps the
 * outline and the alpha, 0-255).
 */
package com.esri.core.symbol;

public abstract class FillSymbol extends Symbol {
	private SimpleLineSymbol outline;
	private int alpha = 255;

	public void setOutline(SimpleLineSymbol outline) {
		this.outline = outline;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
}
