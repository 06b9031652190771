/*
 * Stand-in of the ArcGIS Android SDK's Layer, written for this project (draws nothing). A layer is
 * initialized once it is on a MapView that has been laid out; with a minimum scale it is shown only
 * while the map's scale is at most that value (0: no limit).
 */
package com.esri.android.map;

public abstract class Layer {
	volatile MapView map;
	private volatile boolean visible = true;
	private volatile double minScale;
	private volatile boolean recycled;

	public boolean isInitialized() {
		MapView m = map;
		return m != null && m.initialized && !recycled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setMinScale(double minScale) {
		this.minScale = minScale;
	}

	boolean isShownAt(double scale) {
		return visible && (minScale <= 0 || scale <= minScale);
	}

	public boolean isRecycled() {
		return recycled;
	}

	public void recycle() {
		recycled = true;
	}
}
