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
		if (activity.isMapDragging) {
			activity.searchButton.setImageResource(R.drawable.img_search);
			activity.isMapDragging = false;
			activity.popupListView.setVisibility(View.GONE);
		} else if (activity.canShowPopupList()) {
			activity.popupListView.setVisibility(View.VISIBLE);
			activity.searchButton.setImageResource(R.drawable.img_upkeyboard);
			activity.isMapDragging = true;
		}
	}
}
