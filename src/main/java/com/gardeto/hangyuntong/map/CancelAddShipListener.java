/*
 * Cancel button of the join-fleet dialog. The confirm button may have left Dialog's mShowing
 * cleared, so this sets it back to true before dismissing so the dialog actually closes.
 */
package com.gardeto.hangyuntong.map;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class CancelAddShipListener implements DialogInterface.OnClickListener {
	final ShipListClickListener parent;

	CancelAddShipListener(ShipListClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
		}
		dialog.dismiss();
	}
}
