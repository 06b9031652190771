/*
 * Background lookup that sends the trimmed search text as both the mmsi and shipname parameters of
 * GetMMSIAndNames on the DTKJ.asmx service. It stores the reply in shipSearchReply and signals
 * shipListHandler with message 9.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;
import com.gardeto.hangyuntong.utils.WebserviceInfo;

import java.util.LinkedHashMap;

class ShipNameSearchThread extends Thread {
	final SearchClickListener owner;

	ShipNameSearchThread(SearchClickListener searchclicklistener) {
		super();
		this.owner = searchclicklistener;
	}

	@Override
	public void run() {
		try {
			String searchShipName = owner.activity.searchEditText.getText()
					.toString().trim();
			LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
			properties.put("mmsi", searchShipName);
			properties.put("shipname", searchShipName);
			String dtkjURL = Utils.HST_CONFIG.getConfigValue("WBS") + "DTKJ.asmx";
			owner.activity.shipSearchReply = WebserviceInfo.GetWebData(dtkjURL,
					"GetMMSIAndNames", properties);
			// The reply is stored before message 9 is sent so the handler can read it; after an
			// exception neither step happens.
			owner.activity.shipListHandler.sendEmptyMessage(9);
		} catch (Exception e) {
		}
	}
}
