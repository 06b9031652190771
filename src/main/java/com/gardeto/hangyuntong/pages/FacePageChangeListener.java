/*
 * Keeps ChatActivity's cur field equal to the selected emoji page; only page selection matters, so
 * the scroll callbacks do nothing.
 */
package com.gardeto.hangyuntong.pages;

import android.support.v4.view.ViewPager;

/**
 * 记下当前的表情页, FaceItemClickListener 用它算出点的是哪个表情.
 */
class FacePageChangeListener implements ViewPager.OnPageChangeListener {
	final ChatActivity activity;

	FacePageChangeListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Zero-based page index.
		activity.cur = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
