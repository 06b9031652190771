/*
 * Handles long presses on the map by unlocking ship-list drawing, then passing the press point to
 * the advert manager and returning its result.
 */
package com.gardeto.hangyuntong.pages;

import com.esri.android.map.event.OnLongPressListener;

class MapLongPressListener implements OnLongPressListener {
	final MapActivity activity;

	MapLongPressListener(final MapActivity act) {
		activity = act;
	}

	@Override
	public boolean onLongPress(float x, float y) {
		activity.drawGraphic.islockdrawshiplist = false;
		return activity.advertManager.onLongPress(x, y);
	}
}
