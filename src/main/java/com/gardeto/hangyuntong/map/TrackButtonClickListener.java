/*
 * Starts tracking the ship chosen in the search dialog. It copies the selected ship's code into
 * the activity's searchshipmmsi, sends message 6 to shipListHandler and closes the dialog.
 */
package com.gardeto.hangyuntong.map;

import android.view.View;

import com.gardeto.hangyuntong.utils.Utils;

class TrackButtonClickListener implements View.OnClickListener {
    final SearchShipDialog dialog;

    TrackButtonClickListener(SearchShipDialog searchShipDialog) {
        this.dialog = searchShipDialog;
    }

    @Override
    public void onClick(View v) {
        // Null shipCodes means no successful search yet, so the user is asked to search; a
        // negative index means nothing is chosen, so the user is asked to select.
        if (this.dialog.shipCodes != null) {
            if (this.dialog.index >= 0) {
                this.dialog.activity.searchshipmmsi = this.dialog.shipCodes[this.dialog.index];
                this.dialog.activity.shipListHandler.sendEmptyMessage(6);
                this.dialog.dialog.dismiss();
                return;
            }
            Utils.showToast(this.dialog.activity.getApplicationContext(), "请选择要跟踪的船舶名称.");
            return;
        }
        Utils.showToast(this.dialog.activity.getApplicationContext(), "请查询要跟踪的船舶名称.");
    }
}
