/*
 * Stand-in of the ArcGIS Android SDK's TextSymbol, written for this project (draws nothing; keeps the
 * text, its size, colour, font and offset).
 */
package com.esri.core.symbol;

public class TextSymbol extends Symbol {
	private final int size;
	private final String text;
	private final int color;
	private String fontFamily;
	private float offsetX;
	private float offsetY;

	public TextSymbol(int size, String text, int color) {
		this.size = size;
		this.text = text;
		this.color = color;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
}
