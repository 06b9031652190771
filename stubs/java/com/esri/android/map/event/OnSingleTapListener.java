/*
 * Stand-in of the ArcGIS Android SDK's listener, written for this project (screen pixels).
 */
package com.esri.android.map.event;

public interface OnSingleTapListener {
	void onSingleTap(float x, float y);
}
