/*
 * Shows a notice that the voice navigation aid is for reference only before a ship is tracked.
 * "Agree" passes mmsi, name and the original dialog to ConfirmSearchShipListener, and "disagree"
 * clears the looked-at ship.
 */
package com.gardeto.hangyuntong.map;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ServiceNoticeListener implements DialogInterface.OnClickListener {
	private final String mmsi;
	private final String shipName;
	final DrawGraphic graphic;

	ServiceNoticeListener(DrawGraphic graphic, String mmsi, String shipName) {
		this.graphic = graphic;
		this.mmsi = mmsi;
		this.shipName = shipName;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		new AlertDialog.Builder(graphic.activity).setTitle("服务提醒").setMessage(
				"本系统提供语音助航服务功能仅作为航行参考。").setNegativeButton("同意",
				new ConfirmSearchShipListener(this, mmsi, shipName, dialog))
				.setNeutralButton("不同意", new ClearLookShipListener(this)).create().show();
	}
}
