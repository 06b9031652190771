/*
 * Handles the agree button of the service notice. When an MMSI is present, it records the ship as
 * the one being searched and viewed on the activity, then posts message 4 to shipListHandler.
 */
package com.gardeto.hangyuntong.map;

import android.content.DialogInterface;

class AgreeClickListener implements DialogInterface.OnClickListener {
    final ServiceNoticeClickListener parent;
    private final String mmsi;
    private final String shipName;
    private final DialogInterface dialog;

    AgreeClickListener(
            ServiceNoticeClickListener p,
            String m,
            String s,
            DialogInterface d) {
        this.parent = p;
        this.mmsi = m;
        this.shipName = s;
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface dialog2, int which) {
        if (mmsi.length() > 0) {
            parent.graphic.activity.searchshipmmsi = mmsi;
            parent.graphic.activity.myLookShipMMSI = mmsi;
            parent.graphic.activity.myLookShipName = shipName;
            parent.graphic.activity.shipListHandler.sendEmptyMessage(4);
        }
        // Closes the dialog passed in at construction, not dialog2. An empty MMSI skips the
        // updates but still reaches this line.
        dialog.dismiss();
    }
}
