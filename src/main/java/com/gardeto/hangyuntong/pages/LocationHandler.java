/*
 * Reacts to location-ready messages on the UI thread. It closes the loading dialog, stops location
 * updates, and then uses the last Baidu fix. For what 1 it searches around that fix, and for what
 * 2 it stores the fix as the default map position.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.gardeto.hangyuntong.utils.Utils;

class LocationHandler extends Handler {
	final MapActivity activity;

	LocationHandler(MapActivity mapActivity) {
		activity = mapActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			// Message 2 leaves the loading dialog open.
			if (msg.what != 2 && activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			if (activity.isexit)
				return;
			activity.locationWrapper.StopGetLocation();
			BDLocation location = activity.locationWrapper.getLastBDLocation();
			if (location != null) {
				switch (msg.what) {
				case 1:
					activity.advertManager.onSearchCenter(location.getLongitude(), location.getLatitude());
					break;
				case 2:
					activity.DEFAULT_LAT = location.getLatitude();
					activity.DEFAULT_LON = location.getLongitude();
				}
			} else {
				Utils.showToast(activity.getApplicationContext(),
						activity.locationWrapper.getLastErrorMsg());
			}
		} catch (Exception ex) {
		} finally {
			// This sits in finally, so for what 2 the ship info timer still starts when the fix is
			// missing, the activity is exiting or an exception was swallowed.
			if (msg.what == 2) {
				MapActivity.callStartShipInfoTimer(activity, 0);
			}
		}
	}
}
