/*
 * Shades the touched view light grey on press and restores a transparent background on release or
 * cancel, giving pressed feedback to rows.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class HistTouchHighlightListener implements OnTouchListener
{
	final HarborReportHistActivity activity;
	
	HistTouchHighlightListener(HarborReportHistActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{
			v.setBackgroundColor(Color.rgb(222, 222, 222));
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			v.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// after the highlight.
		return false;
	}
}
