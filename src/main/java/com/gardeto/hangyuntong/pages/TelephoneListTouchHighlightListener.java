/*
 * Shows a grey background on a touched list row while it is pressed and clears it on release or
 * cancel; a move keeps the highlight.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * 处理 按下/松开 的高亮显示
 */
class TelephoneListTouchHighlightListener implements View.OnTouchListener {
	final TelephoneListActivity activity;

	TelephoneListTouchHighlightListener(TelephoneListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(Color.rgb(222, 222, 222));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
		// Returning false leaves the event unconsumed so that the row's click handling still runs.
		return false;
	}

}
