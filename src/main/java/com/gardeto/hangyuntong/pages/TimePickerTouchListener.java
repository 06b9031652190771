/*
 * Opens the time picker dialog when the arrival time field is touched, and the picked value goes
 * into the activity's nkTimeView. It checks the same static flag as the date picker listener, so
 * only one of the two pickers can open at a time.
 */
package com.gardeto.hangyuntong.pages;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class TimePickerTouchListener implements OnTouchListener
{
	final HarborReportActivity activity;
	
	TimePickerTouchListener(HarborReportActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// 触控时显示时间选择框
		if (!HarborReportActivity.dlgIsShow) {
        	// The flag is set here and is not cleared in this listener, so another picker opens
        	// only after other code resets it.
        	HarborReportActivity.dlgIsShow = true;
        	HarborReportActivity.TimePickerFragment nkTimeFragment = new HarborReportActivity.TimePickerFragment();
        	nkTimeFragment.tv = activity.nkTimeView;
        	nkTimeFragment.show(activity.getSupportFragmentManager(), "选择时间");
        }
		
		// Returning true consumes every touch event, so the field does not handle the touch
		// itself.
		return true;
	}
}
