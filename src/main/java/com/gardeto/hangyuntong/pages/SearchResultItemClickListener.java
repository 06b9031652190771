/*
 * When a search result is tapped, records the chosen ship in the Searchshipinfo preference, hides
 * the list and starts a ship search on the map activity, using the name and MMSI arrays that
 * MapMessageHandler filled.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.utils.Utils;

/*
 * onItemClick listener for search result list. 
 */
class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final MapMessageHandler owner;

	SearchResultItemClickListener(MapMessageHandler host) {
		this.owner = host;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		if (owner.activity.searchShipMmsis != null) {
			if (position >= 0) {
				String searchInfo = Utils.getSharePreferenceValue(
						owner.activity, "Searchshipinfo");
				// A ship whose name already appears in the stored history is not appended again.
				if (searchInfo.indexOf(owner.activity.searchShipNames[position]) == -1) {
					// The stored value keeps MMSIs and names in two halves split by ';', each
					// joined by '|': "111;A" plus ship B with MMSI 222 becomes "111|222;A|B".
					if (searchInfo.indexOf(";") != -1) {
						String Route = searchInfo.split(";")[0];
						String Pass = searchInfo.split(";")[1];
						searchInfo = Route + "|" + owner.activity.searchShipMmsis[position]
								+ ";" + Pass + "|"
								+ owner.activity.searchShipNames[position];
					} else {
						searchInfo = owner.activity.searchShipMmsis[position] + ";"
								+ owner.activity.searchShipNames[position];
					}
				}
				Utils.setSharePreferenceValue(owner.activity, "Searchshipinfo",
						searchInfo);
				owner.activity.searchshipmmsi = owner.activity.searchShipMmsis[position];
				owner.activity.searchEditText.setText("");
				owner.activity.shipListView.setVisibility(View.GONE);
				// pendingMmsi is set to a querying label before the loading view is shown.
				owner.activity.pendingMmsi = "船舶查询中";
				MapActivity.callShowLoading(owner.activity, owner.activity);
				owner.activity.searchShip(owner.activity. searchshipmmsi, owner.activity.searchShipNames[position]);
			} else {
				Utils.showToast(owner.activity, "请选择要定位的船舶名称.");
			}
		} else {
			Utils.showToast(owner.activity, "请查询要定位的船舶名称.");
		}
	}
}
