/*
 * Stand-in of the ArcGIS Android SDK's PictureMarkerSymbol, written for this project (draws nothing;
 * keeps the picture, its rotation in degrees and its offset).
 */
package com.esri.core.symbol;

import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol extends Symbol {
	private final Drawable drawable;
	private float angle;
	private float offsetY;

	public PictureMarkerSymbol(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
}
