/*
 * Click handler that calls stopVoyageWarning on the activity, whichever view was clicked.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

class StopWarningClickListener implements View.OnClickListener {
	final MapActivity activity;

	StopWarningClickListener(MapActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.stopVoyageWarning();
	}
}
