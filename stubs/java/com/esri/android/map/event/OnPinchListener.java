/*
 * Stand-in of the ArcGIS Android SDK's listener, written for this project: called before and after each
 * step of a two-finger pinch, with both pointers in screen pixels and the zoom factor of the step.
 */
package com.esri.android.map.event;

public interface OnPinchListener {
	void prePointersDown(float x1, float y1, float x2, float y2, double factor);

	void postPointersDown(float x1, float y1, float x2, float y2, double factor);

	void prePointersMove(float x1, float y1, float x2, float y2, double factor);

	void postPointersMove(float x1, float y1, float x2, float y2, double factor);

	void prePointersUp(float x1, float y1, float x2, float y2, double factor);

	void postPointersUp(float x1, float y1, float x2, float y2, double factor);
}
