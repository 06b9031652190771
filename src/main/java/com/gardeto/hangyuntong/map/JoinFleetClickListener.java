/*
 * Handles a choice from a ship's menu dialog by first recording the ship as the viewed one on the
 * map activity. If the join-fleet item is the one selected in graphic, it builds a second dialog
 * from addship_dialog. That dialog shows the MMSI and name and asks for a registration number,
 * with JoinFleetConfirmListener on the join button and CancelClickListener on cancel. Any other
 * item removes the ship from the activity's list instead.
 */
package com.gardeto.hangyuntong.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

class JoinFleetClickListener implements DialogInterface.OnClickListener {
    final DrawGraphic graphic;
    private final String mmsi;
    private final String shipName;

    JoinFleetClickListener(DrawGraphic graphic, String mmsi,
                           String shipName) {
        this.graphic = graphic;
        this.mmsi = mmsi;
        this.shipName = shipName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        graphic.mapActivity.myLookShipMMSI = mmsi;
        graphic.mapActivity.myLookShipName = shipName;

        // Compares against the literal menu text, so it must match the label stored in
        // selectedMenuItem exactly.
        if ("加入船队".equals(graphic.selectedMenuItem)) {// 加入船队
            LayoutInflater factory = LayoutInflater
                    .from(graphic.mapActivity);
            final View textEntryView = factory.inflate(
                    R.layout.addship_dialog, null);

            TextView lblMMSI = (TextView) textEntryView
                    .findViewById(R.id.showshipmmsi);
            TextView lblMyShipName = (TextView) textEntryView
                    .findViewById(R.id.showshipName);
            EditText editShipcertid = (EditText) textEntryView
                    .findViewById(R.id.editshipCertID);

            lblMMSI.setText("船舶九位码:" + mmsi);
            // Reads the name back from the activity, where it was set to shipName just above.
            lblMyShipName
                    .setText("船 舶 名 称:" + graphic.mapActivity.myLookShipName);

            AlertDialog.Builder ad = new AlertDialog.Builder(graphic.mapActivity);
            ad.setTitle("加入船队");

            ad.setView(textEntryView);
            ad.setPositiveButton("加入",
                    new JoinFleetConfirmListener(this, editShipcertid, mmsi,
                            shipName));
            ad.setNegativeButton("取消", new CancelClickListener(this));

            ad.create().show();
        } else {
            graphic.mapActivity.delShipOnListView();
        }

        dialog.dismiss();
    }
}
