package com.gardeto.hangyuntong.pages;

import android.view.View;

import com.gardeto.hangyuntong.utils.Utils;

/**
 * Locks the map onto the warning ship and requests its info.
 */
class ReturnToWarningShipClickListener implements View.OnClickListener {
	final MapActivity activity;

	ReturnToWarningShipClickListener(MapActivity mapActivity) {
		this.activity = mapActivity;
	}

	@Override
	public void onClick(View v) {
		Utils.showToast(this.activity, "返回预警船舶.");
		// Without GPS data the centering is deferred through isCenterPending. The lock and info
		// request below happen in both cases.
		if (this.activity.CurrentGPSdata != null) {
			this.activity.selectedShipMMSI = this.activity.warningShipMMSI;
			this.activity.drawGraphic.Selectmmsi = this.activity.warningShipMMSI;
			this.activity.drawGraphic
					.LockShip(this.activity.warningShipMMSI);
			this.activity.centerMapLocation(this.activity.myShipLon,
					this.activity.myShipLat);
			this.activity.mMapView.setScale(this.activity.focusScale);
			this.activity.isCenterPending = false;
		} else {
			this.activity.isCenterPending = true;
		}
		this.activity.isShipLocked = true;
		this.activity.searchshipmmsi = this.activity.warningShipMMSI;
		this.activity.scheduleShipInfo(0);
	}
}
