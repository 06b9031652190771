/*
 * Handles a choice in a ship's list dialog. It records the ship as the activity's looked-at ship,
 * then either opens a join-fleet form whose buttons go to AddShipConfirmListener and
 * CancelAddShipListener, or, when the fleet button has any other label, removes the ship through
 * delShipOnListView.
 */
package com.gardeto.hangyuntong.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

class ShipListClickListener implements DialogInterface.OnClickListener {
	final DrawGraphic graphic;
	private final String mmsi;

	private final String shipName;

	ShipListClickListener(DrawGraphic graphic, String mmsi, String shipName) {
		this.graphic = graphic;
		this.mmsi = mmsi;

		this.shipName = shipName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// These are set first because the name label below reads myLookShipName, and
		// AddShipConfirmListener clears both fields when no user is logged in.
		graphic.activity.myLookShipMMSI = mmsi;
		graphic.activity.myLookShipName = shipName;

		if ("加入船队".equals(graphic.fleetButtonText)) {
			View dialogView = LayoutInflater.from(graphic.activity)
					.inflate(R.layout.addship, null);

			TextView addshipjwsbmid = (TextView) dialogView
					.findViewById(R.id.addshipjwsbm);

			TextView addshipjwnameid = (TextView) dialogView
					.findViewById(R.id.addshipjwname);
			EditText addshipcallid = (EditText) dialogView
					.findViewById(R.id.addshipcall);

			addshipjwsbmid.setText("船舶九位码:" + mmsi);
			addshipjwnameid.setText("船 舶 名 称:" + graphic.activity.myLookShipName);


			new AlertDialog.Builder(graphic.activity)
					.setTitle("加入船队")
					.setView(dialogView)
					.setPositiveButton(
							"加入",
							new AddShipConfirmListener(this, addshipcallid, mmsi, shipName))
					.setNegativeButton("取消",
							new CancelAddShipListener(this)).create().show();
		} else {
			graphic.activity.delShipOnListView();
		}

		// Closes the list dialog in both branches; the join-fleet form is a separate dialog and
		// stays open.
		dialog.dismiss();
	}
}
