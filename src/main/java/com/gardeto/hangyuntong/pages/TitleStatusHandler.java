/*
 * Shows the String carried in a message's obj as the title page's status text, finding and caching
 * the text view on first use.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

class TitleStatusHandler extends Handler {

	final TitlePageActivity activity;

	TitleStatusHandler(final TitlePageActivity act) {
		activity = act;
	}

	public void handleMessage(final Message msg) {
		super.handleMessage(msg);

		// A message whose obj is not a String makes this cast throw ClassCastException.
		final String message = (String) msg.obj;

		if (activity.statusView == null) {

			activity.statusView = (TextView) activity
					.findViewById(R.id.title_page_load_tv);
		}

		activity.statusView.setText(message);
	}
}
