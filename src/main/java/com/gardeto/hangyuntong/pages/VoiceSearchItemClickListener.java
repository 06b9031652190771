/*
 * Handles a tap on a search result by saving the chosen ship to a search history and then locating
 * it on the map. The history is one preference string of the form mmsis;names, with the entries in
 * each half joined by '|'. A ship whose name is already saved is not added again. After saving,
 * the chosen MMSI becomes the map screen's search target, the list is hidden and a loading status
 * is shown before the search starts.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

class VoiceSearchItemClickListener implements AdapterView.OnItemClickListener {
	final ShipListHandler handler;
	VoiceSearchItemClickListener(ShipListHandler shipHand){
		handler=shipHand;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (handler.activity.searchShipMmsis!=null) {
			if (position>=0) {
				String sharePreferenceValue = MyUtils.getSharePreferenceValue(handler.activity, "Searchshipinfo");
				if (!containsName(sharePreferenceValue, handler.activity.searchShipNames[position])) {
					// Appends to both halves in step; for example, "111;A" plus 222/B becomes
					// "111|222;A|B".
					if (sharePreferenceValue.indexOf(";")!=-1) {
						String[] splits=sharePreferenceValue.split(";");
						String str1=splits[0];
						String str2=splits[1];
						str1=str1+"|"+handler.activity.searchShipMmsis[position];
						str2=str2+"|"+handler.activity.searchShipNames[position];
						
						sharePreferenceValue=str1+";"+str2;
   					}else {
   						// When the stored value has no separator, it is replaced by this first
   						// entry.
   						sharePreferenceValue= ""+handler.activity.searchShipMmsis[position]
   								+";"+handler.activity.searchShipNames[position];
					}
				}
				
				
				// The value is written back even when nothing was added.
				MyUtils.setSharePreferenceValue(handler.activity, "Searchshipinfo", sharePreferenceValue);
				
				handler.activity.searchshipmmsi=handler.activity.searchShipMmsis[position];
				handler.activity.searchEditText.setText("");
				handler.activity.shipListView.setVisibility(View.GONE);
				
				handler.activity.pendingMmsi="船舶查询中";
				MapActivity.callShowLoading(handler.activity, handler.activity);
				//定位到搜索船舶位置
				handler.activity.searchShip(handler.activity.searchshipmmsi,handler.activity.searchShipNames[position]);
												
		     }else {
					Utils.showToast(handler.activity, "请选择要定位的船舶名称.");
				}
			
		}else {
			Utils.showToast(handler.activity, "请查询要定位的船舶名称.");
		}
	}

	/**
	 * Checks only the names half after the first ';', returning false when the value has no ';'.
	 */
	private static boolean containsName(String value, String name) {
		int sep = value.indexOf(';');
		if (sep == -1) {
			return false;
		}
		for (String n : value.substring(sep + 1).split("\\|")) {
			if (n.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
