/*
 * Handles declining the service notice by clearing the activity's looked-at ship MMSI and name, so
 * no ship stays selected, and then dismissing the notice.
 */
package com.gardeto.hangyuntong.map;

import android.content.DialogInterface;

class ClearLookShipListener implements DialogInterface.OnClickListener {
	final ServiceNoticeListener parent;

	ClearLookShipListener(ServiceNoticeListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		parent.graphic.activity.myLookShipMMSI = "";
		parent.graphic.activity.myLookShipName = "";

		dialog.dismiss();
	}
}
