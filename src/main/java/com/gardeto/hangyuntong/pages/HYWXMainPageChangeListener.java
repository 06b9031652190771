/*
 * Keeps the main activity's tabs in step with the ViewPager: selecting page 0, 1 or 2 switches to
 * the chat, roster or setting tab.
 */
package com.gardeto.hangyuntong.pages;

import android.support.v4.view.ViewPager;

import com.gardeto.hangyuntong.R;

class HYWXMainPageChangeListener implements ViewPager.OnPageChangeListener {

	final HYWXMainActivity activity;
	
	HYWXMainPageChangeListener(HYWXMainActivity t)
	{
		activity = t;
	}
	
	/**
	 * The scroll callbacks exist only to satisfy the interface.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Any position outside 0 to 2 leaves the tab unchanged.
		switch (position) {
		case 0:
			 activity.switchTab(R.id.tab_chat);
			break;
		case 1:
			 activity.switchTab(R.id.tab_roster);
			break;
		case 2:
			activity.switchTab(R.id.tab_setting);
			break;
		}		
	}
}
