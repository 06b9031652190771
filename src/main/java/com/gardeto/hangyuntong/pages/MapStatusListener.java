/*
 * Applies the activity's default scale to the main map view once that view reports it has
 * initialized; status changes from other sources or of other kinds are ignored.
 */
package com.gardeto.hangyuntong.pages;

import com.esri.android.map.event.OnStatusChangedListener;

class MapStatusListener implements OnStatusChangedListener {
	final MapActivity activity;

	MapStatusListener(final MapActivity act) {
		activity = act;
	}

	@Override
	public void onStatusChanged(Object source, STATUS status) {
		if ((source == activity.mMapView) && (status == STATUS.INITIALIZED)) {
			activity.mMapView.setScale(activity.defaultScale);
		}
	}
}
