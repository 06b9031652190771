/*
 * Handles agreeing to the service notice by making the given ship both the searched and the
 * looked-at ship, then posting message 4 to the activity's shipListHandler.
 */
package com.gardeto.hangyuntong.map;

import android.content.DialogInterface;

class ConfirmSearchShipListener implements DialogInterface.OnClickListener {
	private final String mmsi;
	private final DialogInterface dialog;
	private final String shipName;
	final ServiceNoticeListener parent;

	ConfirmSearchShipListener(ServiceNoticeListener parent, String mmsi, String shipName,
			DialogInterface dialog) {
		this.parent = parent;
		this.mmsi = mmsi;
		this.shipName = shipName;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

		if (mmsi.length() > 0) {
			parent.graphic.activity.searchshipmmsi = mmsi;
			parent.graphic.activity.myLookShipMMSI = mmsi;
			parent.graphic.activity.myLookShipName = shipName;
			parent.graphic.activity.shipListHandler.sendEmptyMessage(4);
		}
		
		// Closes the earlier dialog captured at construction rather than arg0, even when mmsi is
		// empty.
		dialog.dismiss();
	}
}
