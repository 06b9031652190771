/*
 * A long press on an entry in the own-ship list records that entry's MMSI and name as the selected
 * ship, asks the map screen to offer deletion and hides the list.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.R;

/** 
 * @Description:  目标船舶长单击
 */
class ShipItemLongClickListener implements AdapterView.OnItemLongClickListener  {
	final MapActivity activity;
	ShipItemLongClickListener(MapActivity mapAct){
		activity=mapAct;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		if (LoginActivity.myShipsMMSIAr.size()>=position) {
			activity.myLookShipMMSI=LoginActivity.myShipsMMSIAr.get(position);
			activity.myLookShipName=LoginActivity.myShipsNameAr.get(position);
			activity.delShipOnListView();
			activity.searchButton.setImageResource(R.drawable.ic_search_red);
			activity.isNavigationReady=false;
			activity.myShipListView.setVisibility(View.GONE);
			// Returning true consumes the long press.
			return true;
		}
		return false;
	}
};
