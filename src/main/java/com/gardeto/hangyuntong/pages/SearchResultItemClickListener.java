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
		if (owner.activity.extraLayerNames != null) {
			if (position >= 0) {
				String searchInfo = Utils.getSharePreferenceValue(
						owner.activity, "Searchshipinfo");
				if (searchInfo.indexOf(owner.activity.mapLayerNames[position]) == -1) {
					if (searchInfo.indexOf(";") != -1) {
						String Route = searchInfo.split(";")[0];
						String Pass = searchInfo.split(";")[1];
						searchInfo = Route + "|" + owner.activity.extraLayerNames[position]
								+ ";" + Pass + "|"
								+ owner.activity.mapLayerNames[position];
					} else {
						searchInfo = owner.activity.extraLayerNames[position] + ";"
								+ owner.activity.mapLayerNames[position];
					}
				}
				Utils.setSharePreferenceValue(owner.activity, "Searchshipinfo",
						searchInfo);
				owner.activity.searchshipmmsi = owner.activity.extraLayerNames[position];
				owner.activity.searchEditText.setText("");
				owner.activity.shipListView.setVisibility(View.GONE);
				owner.activity.pendingMmsi = "船舶查询中";
				MapActivity.callShowLoading(owner.activity, owner.activity);
				owner.activity.searchShip(owner.activity. searchshipmmsi, owner.activity.mapLayerNames[position]);
			} else {
				Utils.showToast(owner.activity, "请选择要定位的船舶名称.");
			}
		} else {
			Utils.showToast(owner.activity, "请查询要定位的船舶名称.");
		}
	}
}
