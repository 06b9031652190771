/*
 * Opens the date picker dialog when the arrival date field is touched. The picked value goes into
 * the activity's nkDateView. The static dlgIsShow flag, which the time picker listener also uses,
 * stops a second dialog from opening while this one is open.
 */
package com.gardeto.hangyuntong.pages;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class DatePickerTouchListener implements OnTouchListener
{
	final HarborReportActivity activity;
	
	DatePickerTouchListener(HarborReportActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// 触控时显示日期选择框
		if (!HarborReportActivity.dlgIsShow) {
        	HarborReportActivity.dlgIsShow = true;
        	HarborReportActivity.DatePickerFragment nkDateFragment = new HarborReportActivity.DatePickerFragment();
        	nkDateFragment.tv = activity.nkDateView;
        	nkDateFragment.show(activity.getSupportFragmentManager(), "选择日期");
        }
		
		// Returning true consumes every touch event, including moves and ups, so the field does
		// not handle the touch itself.
		return true;
	}
}
