/*
 * Gives a touched row light grey press feedback and clears it to transparent on release or cancel.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class TelephoneTouchListener implements View.OnTouchListener {

	final TelephoneListActivity activity;
	
	TelephoneTouchListener(final TelephoneListActivity act){
		activity=act;
	}
	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		final int type = motionEvent.getAction();
		if (type == MotionEvent.ACTION_DOWN) {

			view.setBackgroundColor(Color.rgb(222, 222, 222));

		} else if (type == MotionEvent.ACTION_UP
				|| type == MotionEvent.ACTION_CANCEL) {

			view.setBackgroundColor(Color.TRANSPARENT);

		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}

}
