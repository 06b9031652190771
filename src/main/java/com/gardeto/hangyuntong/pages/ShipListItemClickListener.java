/*
 * List click handler that looks up the tapped row in LoginActivity's parallel MMSI and name lists
 * and searches that ship. It then resets the search button icon, clears isNavigationReady and
 * hides the list.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

class ShipListItemClickListener implements AdapterView.OnItemClickListener {
	final MapActivity activity;

	ShipListItemClickListener(MapActivity mapActivity) {
		activity = mapActivity;
	}

	public void onItemClick(android.widget.AdapterView<?> adapterview,
			View view, int i, long l) {
		if (LoginActivity.myShipsNameAr.size() > 0) {
			// Positions below 0 show a toast asking the user to pick a ship.
			if (i >= 0) {
				activity.isSearchingShip = false;
				activity.searchShip(LoginActivity.myShipsMMSIAr.get(i),
						LoginActivity.myShipsNameAr.get(i));
				activity.searchButton.setImageResource(R.drawable.navimenu);
				activity.isNavigationReady = false;
				activity.myShipListView.setVisibility(View.GONE);
			} else {
				Utils.showToast(activity, "请选择要定位的船舶名称.");
			}
		} else {
			Utils.showToast(activity, "请查询要定位的船舶名称.");
		}
	}
}
