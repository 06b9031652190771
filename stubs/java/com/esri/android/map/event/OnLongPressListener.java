/*
 * Stand-in of the ArcGIS Android SDK's listener, written for this project (screen pixels).
 */
package com.esri.android.map.event;

public interface OnLongPressListener {
	boolean onLongPress(float x, float y);
}
