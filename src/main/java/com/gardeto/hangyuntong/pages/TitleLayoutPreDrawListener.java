/*
 * Before each draw pass, pads the title view's text 25 pixels below the content layout's bottom
 * edge and 20 pixels from the left.
 */
package com.gardeto.hangyuntong.pages;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

class TitleLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final TitlePageActivity activity;

	TitleLayoutPreDrawListener(TitlePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreDraw() {
		TextView phone = (TextView) this.activity.findViewById(R.id.title_page_title_img);
		phone.setPadding(20, this.activity.contentLayout.getBottom() + 25, 0, 0);
		// Returning true lets the draw go ahead.
		return true;
	}
}
