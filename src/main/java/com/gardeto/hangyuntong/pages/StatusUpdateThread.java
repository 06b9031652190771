package com.gardeto.hangyuntong.pages;

/**
 * Refreshes the status display off the UI thread, flashing before showing pendingMmsi.
 */
class StatusUpdateThread extends Thread {
	final MapActivity activity;

	StatusUpdateThread(MapActivity mapActivity) {
		activity = mapActivity;
	}

	@Override
	public void run() {
		activity.flashStatus();
		activity.updateStatus(activity.pendingMmsi);
	}
}
