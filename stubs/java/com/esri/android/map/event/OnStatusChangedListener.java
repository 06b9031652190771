/*
 * Stand-in of the ArcGIS Android SDK's listener, written for this project. MapView fires
 * STATUS.INITIALIZED once it is laid out.
 */
package com.esri.android.map.event;

public interface OnStatusChangedListener {
	enum STATUS {
		INITIALIZED
	}

	void onStatusChanged(Object source, STATUS status);
}
