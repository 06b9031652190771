/*
 * Turns a touched TextView's text blue while it is pressed and restores its previous colors on
 * release or cancel. The colors are kept in a field between the down event and the up event.
 */
package com.gardeto.hangyuntong.pages;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.TextView;

class TextColorTouchListener implements OnTouchListener
{
	final HarborReportActivity activity;
	/**
	 * This holds the color list captured on the last press. It stays null until the first press,
	 * so a release without a press changes nothing.
	 */
	private ColorStateList savedColors;
	
	TextColorTouchListener(HarborReportActivity activity)
	{
		this.activity = activity;
		savedColors = null;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{
			// The cast requires the listener to be attached only to TextViews.
			TextView tv = (TextView) v;
			savedColors = tv.getTextColors();
			tv.setTextColor(Color.BLUE);
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			if (savedColors != null)
			{
				TextView tv = (TextView) v;
				tv.setTextColor(savedColors);
			}
		}
		
		// Returning false lets the view's normal click handling run as well.
		return false;
	}
}
