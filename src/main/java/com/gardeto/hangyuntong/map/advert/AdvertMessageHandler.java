/*
 * Turns the status codes sent by QueryThread and LoadMoreThread into UI updates on the shared
 * MapAdvertManager. Codes 1 and 5 clear the advert layer before showing a fresh list or ship
 * result. Codes 3 and 4 end a load-more, and codes 2 and 4 show a toast.
 */
package com.gardeto.hangyuntong.map.advert;

import android.os.Handler;
import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

class AdvertMessageHandler extends Handler {
	
	final MapAdvertManager manager;
	
	AdvertMessageHandler(MapAdvertManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				manager.ClearAdvLayer();
				manager.showAdvList(msg.what);
				break;
			case 2:
				Utils.showToastShort(manager.mapActivity, "未查询到数据!");
				break;
			case 3:
				manager.searchResult.FinishedLoadMore();
				manager.showAdvList(msg.what);				
				break;
			case 4:
				manager.searchResult.FinishedLoadMore();
				if (manager.selectedRangeIndex == 0) {
					manager.searchResult.HideSearchMoreBtn(true);
				}
				Utils.showToastShort(manager.mapActivity, "未查询到更多数据!");
				break;
			case 5:
				manager.ClearAdvLayer();
				manager.showShipResult();
				break;
		}
		// Progress is hidden for every code, including codes no case handles, even though the
		// sending threads also call hideProgress.
		manager.hideProgress();
	}
}
