/*
 * Turns a tap in the user's own ship list into a search. It takes the MMSI and name at the tapped
 * position from two parallel lists kept on the login screen, starts the search and hides the list.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

/** 
 * @Description:  目标船舶单击
 */
class ShipItemClickListener implements AdapterView.OnItemClickListener {
	final MapActivity activity;
	ShipItemClickListener(MapActivity mapAct){
		activity=mapAct;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An empty name list means no ships are stored, so the user is told to search first.
		if (LoginActivity.myShipsNameAr.size()>0) {
			if(position>=0){
				activity.isSearchingShip=false;
				// Relies on the MMSI list and the name list staying index-aligned.
				activity.searchShip(LoginActivity.myShipsMMSIAr.get(position),LoginActivity.myShipsNameAr.get(position));
				activity.searchButton.setImageResource(R.drawable.ic_search_red);
				activity.isNavigationReady=false;
				activity.myShipListView.setVisibility(View.GONE);
			}
			else {
				Utils.showToast(activity, "请选择要定位的船舶名称.");
				return;
			}
		}else {
			Utils.showToast(activity, "请查询要定位的船舶名称.");
			return;
		} 
		
	}
};
