package com.gardeto.hangyuntong.pages;

/**
 * Fades the loading text alpha between 255 and 100 in steps of 5 every 100 ms until
 * isLoadingVisible turns false.
 */
class BlinkAnimationThread extends Thread {
	final MapActivity activity;

	BlinkAnimationThread(MapActivity mapActivity) {
		activity = mapActivity;
	}

	@Override
	public void run() {
		try {
			// Fades the text alpha back and forth between 255 and 100
			activity.pendingState = 0xff;
			// isAutoCenter serves here as the fade direction: false counts down, true counts up.
			activity.isAutoCenter = false;
			do {
				if (!activity.isLoadingVisible) {
					break;
				}
				if (activity.isAutoCenter) {
					activity.pendingState += 5;
				} else {
					activity.pendingState -= 5;
				}
				activity.statusHandler.sendEmptyMessage(0);
				// 255 minus 31 steps of 5 lands exactly on 100, so both turning points are hit.
				if (activity.pendingState == 100) {
					activity.isAutoCenter = true;
				} else if (activity.pendingState == 255) {
					activity.isAutoCenter = false;
				}
				Thread.sleep(100L);
			} while (true);
		} catch (Exception ex) {
		}
		super.run();
	}
}
