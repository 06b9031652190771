package com.gardeto.hangyuntong.swipeback;

/**
 * Makes the activity translucent as soon as an edge is touched; onScrollStateChange reverts it.
 */
class SwipeBackLayoutListener implements SwipeBackLayout.SwipeListener {
	final SwipeBackActivityHelper helper;

	SwipeBackLayoutListener(SwipeBackActivityHelper swipebackactivityhelper) {
		helper = swipebackactivityhelper;
	}

	public void onEdgeTouch(int i) {
		helper.convertActivityToTranslucent();
	}

	public void onScrollOverThreshold() {
	}

	public void onScrollStateChange(int i, float f) {
		// back to opaque once the swipe has settled at its start position
		if (i == 0 && f == 0.0F)
			helper.convertActivityFromTranslucent();
	}
}
