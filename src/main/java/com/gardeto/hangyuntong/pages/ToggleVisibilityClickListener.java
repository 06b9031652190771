/*
 * Flips the my-ship list between shown and hidden. It uses activity.isNavigationReady as the shown
 * flag and swaps the search button icon to match.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

import com.gardeto.hangyuntong.R;

class ToggleVisibilityClickListener implements View.OnClickListener {
	final MapActivity activity;

	ToggleVisibilityClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isNavigationReady) {
			activity.searchButton.setImageResource(R.drawable.img_search);
			activity.isNavigationReady = false;
			activity.myShipListView.setVisibility(View.GONE);
		} else if (activity.showMyShipList()) {
			activity.myShipListView.setVisibility(View.VISIBLE);
			activity.searchButton.setImageResource(R.drawable.img_upkeyboard);
			activity.isNavigationReady = true;
		}
	}
}
