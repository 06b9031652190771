/*
 * Locks ship-list drawing when a pinch starts and clears the search once the pinch ends; the other
 * pinch callbacks do nothing.
 */
package com.gardeto.hangyuntong.pages;

import com.esri.android.map.event.OnPinchListener;

class MapPinchListener implements OnPinchListener {
	final MapActivity activity;

	MapPinchListener(final MapActivity act) {
		activity = act;
	}

	@Override
	public void postPointersDown(float fromx, float fromy, float tox, float toy,
			double factor) {

	}

	@Override
	public void postPointersMove(float fromx, float fromy, float tox, float toy,
			double factor) {

	}

	@Override
	public void postPointersUp(float fromx, float fromy, float tox, float toy,
			double factor) {

		activity.clearSearch();
	}

	@Override
	public void prePointersDown(float fromx, float fromy, float tox, float toy,
			double factor) {

		// This listener never clears the lock; the pan, long-press and touch listeners are the
		// ones that set it back to false.
		activity.drawGraphic.islockdrawshiplist = true;
	}

	@Override
	public void prePointersMove(float fromx, float fromy, float tox, float toy,
			double factor) {

	}

	@Override
	public void prePointersUp(float fromx, float fromy, float tox, float toy,
			double factor) {

	}
}
