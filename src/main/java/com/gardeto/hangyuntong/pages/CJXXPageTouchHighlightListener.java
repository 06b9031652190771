/*
 * Gives a touched view a light blue background on press and resets it to transparent on release,
 * cancel or any move.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * 处理按下/松开的高亮显示
 */
class CJXXPageTouchHighlightListener implements View.OnTouchListener {
	final CJXXPageActivity activity;

	CJXXPageTouchHighlightListener(CJXXPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(Color.rgb(131, 208, 241));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_MOVE:
			v.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
		// Returning false leaves the touch unconsumed, so the view's own click handling still gets
		// the event.
		return false;
	}
}
