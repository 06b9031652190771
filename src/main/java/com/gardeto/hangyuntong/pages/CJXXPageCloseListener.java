/*
 * Closes the CJXXPageActivity by calling finish on the held activity when the watched view is
 * clicked.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

class CJXXPageCloseListener implements View.OnClickListener {
	final CJXXPageActivity activity;

	CJXXPageCloseListener(CJXXPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
