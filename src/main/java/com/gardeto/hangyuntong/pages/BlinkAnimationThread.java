/*
 * Runs a loop on its own thread that moves the activity's statusAlpha in steps of 5 every 100 ms
 * and asks statusColorHandler to repaint after each step. It stops once isLoadingVisible turns
 * false or the sleep is interrupted.
 */
package com.gardeto.hangyuntong.pages;

class BlinkAnimationThread extends Thread {
	final MapActivity activity;

	BlinkAnimationThread(MapActivity mapActivity) {
		activity = mapActivity;
	}

	@Override
	public void run() {
		try {
			// Fades the text alpha back and forth between 255 and 100
			activity.statusAlpha = 0xff;
			// false counts down, true counts up.
			activity.isFadingIn = false;
			do {
				if (!activity.isLoadingVisible) {
					break;
				}
				if (activity.isFadingIn) {
					activity.statusAlpha += 5;
				} else {
					activity.statusAlpha -= 5;
				}
				activity.statusColorHandler.sendEmptyMessage(0);
				// Starting at 255, 31 steps of 5 land exactly on 100, so these equality checks can
				// flip the direction; a step that does not divide 155 would never match them.
				if (activity.statusAlpha == 100) {
					activity.isFadingIn = true;
				} else if (activity.statusAlpha == 255) {
					activity.isFadingIn = false;
				}
				Thread.sleep(100L);
			} while (true);
		} catch (Exception ex) {
		}
		super.run();
	}
}
