/*
 * Long-press handler that records the pressed ship's MMSI and name as the looked-at ship and calls
 * delShipOnListView. It then restores the search button icon and hides the list. Returning false
 * reports the event as not consumed.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.R;

class ShipListItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final MapActivity activity;

	ShipListItemLongClickListener(MapActivity mapActivity) {
		activity = mapActivity;
	}

	public boolean onItemLongClick(android.widget.AdapterView<?> adapterview,
			View view, int i, long l) {
		// Both parallel lists are read at index i, so they must stay the same length.
		if (LoginActivity.myShipsMMSIAr.size() >= i) {
			activity.myLookShipMMSI = LoginActivity.myShipsMMSIAr.get(i);
			activity.myLookShipName = LoginActivity.myShipsNameAr.get(i);
			activity.delShipOnListView();
			activity.searchButton.setImageResource(R.drawable.navimenu);
			activity.isNavigationReady = false;
			activity.myShipListView.setVisibility(View.GONE);
		}
		return false;
	}
}
