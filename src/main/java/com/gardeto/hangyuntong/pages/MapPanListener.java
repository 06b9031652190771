/*
 * Reacts to the end of a map pan. Before the pointer lifts, it clears the search unless a
 * centering move is in progress, unlocks ship-list drawing and resets isCentering. After the
 * pointer lifts, it clears the search again. The move callbacks do nothing.
 */
package com.gardeto.hangyuntong.pages;

import com.esri.android.map.event.OnPanListener;

class MapPanListener implements OnPanListener {
	final MapActivity activity;

	MapPanListener(final MapActivity act) {
		activity = act;
	}

	@Override
	public void postPointerMove(float fromx, float fromy, float tox, float toy) {
	}

	@Override
	public void postPointerUp(float fromx, float fromy, float tox, float toy) {

		activity.clearSearch();

	}

	@Override
	public void prePointerMove(float fromx, float fromy, float tox, float toy) {

	}

	@Override
	public void prePointerUp(float fromx, float fromy, float tox, float toy) {

		if (!activity.isCentering)
			activity.clearSearch();

		activity.drawGraphic.islockdrawshiplist = false;

		activity.isCentering = false;
	}
}
