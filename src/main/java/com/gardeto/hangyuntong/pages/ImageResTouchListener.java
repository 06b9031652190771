/*
 * Swaps the login button's image to its touched variant on press and back on release or cancel,
 * without consuming the touch event.
 */
package com.gardeto.hangyuntong.pages;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.gardeto.hangyuntong.R;

/*
 * onTouch listener for ImageButton resource. change image resource to different color while button is touched.
 */
class ImageResTouchListener implements View.OnTouchListener {
	final LoginActivity activity;

	ImageResTouchListener(LoginActivity host) {
		this.activity = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageButton img = null;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			img = (ImageButton) v;
			img.setImageResource(R.drawable.btnlogin_touched);
		} else if ((action == MotionEvent.ACTION_UP)
				|| (action == MotionEvent.ACTION_CANCEL)) {
			img = (ImageButton) v;
			img.setImageResource(R.drawable.btnlogin);
		}
		// Returning false leaves the event to the view's own handling, so the button's click
		// listener still fires.
		return false;
	}
}
