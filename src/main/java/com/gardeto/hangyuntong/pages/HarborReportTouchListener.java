/*
 * Gives a touched view a grey background while the finger is down and clears it on release or
 * cancel.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class HarborReportTouchListener implements View.OnTouchListener {
	
	final HarborReportActivity activity;
	
	HarborReportTouchListener(HarborReportActivity t)
	{
		activity = t;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		final int action = event.getAction();
		
		if(action == MotionEvent.ACTION_DOWN)
		{
			v.setBackgroundColor(Color.rgb(222,222,222));
		}
		else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			// 0 is fully transparent, which removes the highlight.
			v.setBackgroundColor(0);
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
