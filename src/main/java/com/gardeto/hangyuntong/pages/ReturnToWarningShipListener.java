/*
 * Returns the map to the warning ship: it selects and locks that ship, switches to search mode on
 * its MMSI and restarts the ship info timer with argument 0.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

import com.gardeto.hangyuntong.utils.Utils;

class ReturnToWarningShipListener implements View.OnClickListener {
    final MapActivity mapActivity;

    ReturnToWarningShipListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    public void onClick(View v) {
        Utils.showToast(mapActivity, "返回预警船舶.");
        // With a GPS fix the map centres on the own ship's position at the default scale; without
        // one, isScalePending asks for the scale to be applied later.
        if (mapActivity.myGPSdata != null) {
            mapActivity.selectedMmsi = mapActivity.warningShipMmsi;
            mapActivity.drawGraphic.Selectmmsi = mapActivity.warningShipMmsi;
            mapActivity.drawGraphic.LockShip(mapActivity.warningShipMmsi);
            mapActivity.centerMapLocation(mapActivity.myShipLon, mapActivity.myShipLat);
            mapActivity.mMapView.setScale(mapActivity.defaultScale);
            mapActivity.isScalePending = false;
        } else {
            mapActivity.isScalePending = true; // gps未定位，延时设定比例尺
        }

        mapActivity.isSearchMode = true;
        mapActivity.searchshipmmsi = mapActivity.warningShipMmsi;
        MapActivity.callStartShipInfoTimer(mapActivity, 0);
    }
}
