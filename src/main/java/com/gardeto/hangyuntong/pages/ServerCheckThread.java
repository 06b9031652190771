/*
 * Fetches url with a 10 s timeout on a background thread. It sends message 8 to shipListHandler
 * when the reply has 10 characters or fewer, is null, or the call throws.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;

class ServerCheckThread extends Thread {
	private final String url;
	final MapActivity activity;

	ServerCheckThread(MapActivity mapActivity, String s) {
		activity = mapActivity;
		url = s;
	}

	@Override
	public void run() {
		try {
			String pcurstime = Utils.getHTTPRespHasTimeout(url, 10000);
			if (pcurstime.length() <= 10) {
				this.activity.shipListHandler.sendEmptyMessage(8);
			}
		} catch (Exception e) {
			this.activity.shipListHandler.sendEmptyMessage(8);
		}
	}
}
