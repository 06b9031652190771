/*
 * Runs map setup off the UI thread: it creates the layer and graphic drawers, starts the ship info
 * timer with no delay, creates the warning speech engine, schedules the login check and loads the
 * user's own ship when an mmsi is set.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.map.DrawGraphic;
import com.gardeto.hangyuntong.map.DrawMapLayers;
import com.gardeto.hangyuntong.map.TTS;

import java.util.Timer;

class MapInitThread extends Thread {
	final MapActivity activity;

	MapInitThread(final MapActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.drawmaplayers = new DrawMapLayers(activity);
		activity.drawGraphic = new DrawGraphic(activity);


		MapActivity.callStartShipInfoTimer(activity, 0L);
		

		// 预警语音
		activity.warningtts = new TTS(activity);

		activity.checkLoginTimer = new Timer();
		// With a single delay argument, Timer.schedule runs the task once, 60000 ms later, not
		// repeatedly.
		activity.checkLoginTimer.schedule(
				new MapActivity$GetCheckLoginInfo(activity), 60000L);
		
		if (LoginActivity.mmsi != null && LoginActivity.mmsi.length() > 0) {
			activity.getMyShipInfo();
		}
	}
}
