/*
 * Runs the ship search web service call off the UI thread and leaves the reply on MapActivity for
 * shipListHandler.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;

import java.util.LinkedHashMap;

class ShipSearchThread extends Thread {
    final ShipSearchClickListener owner;

    ShipSearchThread(ShipSearchClickListener owner) {
        this.owner = owner;
    }

    public void run() {
        try {
            // The keyword is read again from the edit text rather than passed in, and the same
            // text goes in both the mmsi and shipname parameters.
            String keyword = owner.mapActivity.searchEditText.getText().toString().trim();
            LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("mmsi", keyword);
            map.put("shipname", keyword);
            // The service address is the configured WBS base with DTKJ.asmx appended.
            String url = Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx";
            // shipSearchReply must be set before message 9 tells shipListHandler to read it. On any
            // exception no message is sent.
            owner.mapActivity.shipSearchReply = WebserviceInfo.GetWebData(url, "GetMMSIAndNames", map);
            owner.mapActivity.shipListHandler.sendEmptyMessage(9);
        } catch (Exception e) {
        }
    }
}
