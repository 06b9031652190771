/*
 * Closes the owning popup window when a touch lands outside it and consumes only that outside
 * event; every other touch is returned unconsumed.
 */
package com.gardeto.hangyuntong.quickaction;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {
	final PopupWindows windows;
	DismissOnTouchListener(PopupWindows windows)
	{
		this.windows=windows;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result=false;
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
		{
			windows.mWindow.dismiss();
			result=true;
		}
		return result;
	}
}
