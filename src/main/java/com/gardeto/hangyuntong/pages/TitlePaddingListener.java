/*
 * Before each draw, pads the title text 25 px below the bottom of contentLayout and 20 px from the
 * left; returning true lets the draw go ahead.
 */
package com.gardeto.hangyuntong.pages;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

class TitlePaddingListener implements ViewTreeObserver.OnPreDrawListener {

	final TitlePageActivity activity;

	TitlePaddingListener(final TitlePageActivity act) {
		activity = act;
	}

	@Override
	public boolean onPreDraw() {

		final TextView view = (TextView) activity
				.findViewById(R.id.title_page_title_img);
		view.setPadding(20, activity.contentLayout.getBottom() + 25, 0, 0);
		return true;
	}
}
