/*
 * Handles the confirm button of the join-fleet dialog. When a registration number has been typed
 * and mmsi is non-empty, it either starts an AddShipThread (a user name is set) or clears the
 * looked-at ship and opens the login page (no user name), and then closes the dialog.
 */
package com.gardeto.hangyuntong.map;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.utils.Utils;

import java.lang.reflect.Field;

class AddShipConfirmListener implements DialogInterface.OnClickListener {
	private final EditText input;
	private final String mmsi;
	private final String shipName;
	final ShipListClickListener parent;

	AddShipConfirmListener(ShipListClickListener parent, EditText input,
			String mmsi, String shipName) {
		this.parent = parent;
		this.input = input;
		this.mmsi = mmsi;

		this.shipName = shipName;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		try {
			// Clearing Dialog's mShowing flag stops the automatic dismiss after the button press,
			// so the dialog stays open while the input is empty.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
		}


		if (input.getText().toString().trim().length() <= 0) {
			Utils.showToast(parent.graphic.activity, "请输入船舶登记号");
		} else {

			if (mmsi.length() > 0) {
				if (LoginActivity.userName.length() > 0) {
					new AddShipThread(this, mmsi, input, shipName).start();
				} else {
					parent.graphic.activity.myLookShipMMSI = "";
					parent.graphic.activity.myLookShipName = "";

					parent.graphic.activity.goLoginPage();
				}

				try {
					// Restoring the flag lets the dismiss call below really close the dialog.
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
				}

				dialog.dismiss();
			}

		}

	}
}
