/*
 * Passes each newly selected guide page index to GuideActivity.updateIndicator; the other two
 * callbacks are empty because only the selected page drives the indicator.
 */
package com.gardeto.hangyuntong.pages;

import android.support.v4.view.ViewPager;

/**
 * 引导页滑动时更新底部圆点
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	final GuideActivity activity;

	GuidePageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.updateIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
