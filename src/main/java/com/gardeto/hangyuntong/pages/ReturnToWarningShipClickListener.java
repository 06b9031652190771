/*
 * Click handler that switches back to the ship given by warningShipMmsi. It selects and locks that
 * ship in the drawing layer and, when GPS data exists, centers the map on the own-ship coordinates
 * at the default scale. Then it marks the ship as locked and starts the ship info timer with 0.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

import com.gardeto.hangyuntong.utils.Utils;

class ReturnToWarningShipClickListener implements View.OnClickListener {
	final MapActivity activity;

	ReturnToWarningShipClickListener(MapActivity mapActivity) {
		this.activity = mapActivity;
	}

	@Override
	public void onClick(View v) {
		Utils.showToast(this.activity, "返回预警船舶.");
		// Without GPS data the centering is deferred through isScalePending. The lock and info
		// request below happen in both cases.
		if (this.activity.myGPSdata != null) {
			this.activity.selectedMmsi = this.activity.warningShipMmsi;
			this.activity.drawGraphic.Selectmmsi = this.activity.warningShipMmsi;
			this.activity.drawGraphic
					.LockShip(this.activity.warningShipMmsi);
			this.activity.centerMapLocation(this.activity.myShipLon,
					this.activity.myShipLat);
			this.activity.mMapView.setScale(this.activity.defaultScale);
			this.activity.isScalePending = false;
		} else {
			this.activity.isScalePending = true;
		}
		this.activity.isShipLocked = true;
		// searchshipmmsi is set before the timer call so that call sees the warning ship.
		this.activity.searchshipmmsi = this.activity.warningShipMmsi;
		MapActivity.callStartShipInfoTimer(this.activity, 0);
	}
}
