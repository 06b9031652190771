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
			activity.tickCount = 0xff;
			// isActive serves here as the fade direction: false counts down, true counts up.
			activity.isActive = false;
			do {
				if (!activity.isLoadingVisible) {
					break;
				}
				if (activity.isActive) {
					activity.tickCount += 5;
				} else {
					activity.tickCount -= 5;
				}
				activity.refish.sendEmptyMessage(0);
				// 255 minus 31 steps of 5 lands exactly on 100, so both turning points are hit.
				if (activity.tickCount == 100) {
					activity.isActive = true;
				} else if (activity.tickCount == 255) {
					activity.isActive = false;
				}
				Thread.sleep(100L);
			} while (true);
		} catch (Exception ex) {
		}
		super.run();
	}
}
