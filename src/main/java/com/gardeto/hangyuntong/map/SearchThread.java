/*
 * Fetches ship names that match the activity's search text from the SearchShipName web method. It
 * stores the raw reply in the activity's keyword field and signals searchResultHandler with
 * message 1 to process it.
 */
package com.gardeto.hangyuntong.map;

import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;

import java.util.LinkedHashMap;

class SearchThread extends Thread {
    final SearchButtonClickListener listener;

    SearchThread(SearchButtonClickListener searchButtonClickListener) {
        this.listener = searchButtonClickListener;
    }

    @Override
    public void run() {
        // Results and selection are reset before the call, so confirming during the request is
        // refused.
        this.listener.activity.shipNames = null;
        this.listener.activity.selectedIndex = -1;
        String name = this.listener.activity.searchInput.getText().toString().trim();
        LinkedHashMap paramsMap = new LinkedHashMap();
        paramsMap.put("shipname", name);
        String url = Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx";
        this.listener.activity.keyword = WebserviceInfo.GetWebData(url, "SearchShipName", paramsMap);
        this.listener.activity.searchResultHandler.sendEmptyMessage(1);
    }
}
