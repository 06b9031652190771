/*
 * Handles the disagree button of the service notice: it clears the activity's viewed-ship MMSI and
 * name so that no ship stays selected, then closes the notice.
 */
package com.gardeto.hangyuntong.map;

import android.content.DialogInterface;

class DisagreeClickListener implements DialogInterface.OnClickListener {
    final ServiceNoticeClickListener parent;

    DisagreeClickListener(ServiceNoticeClickListener p) {
        this.parent = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.graphic.activity.myLookShipMMSI = "";
        parent.graphic.activity.myLookShipName = "";
        dialog.dismiss();
    }
}
