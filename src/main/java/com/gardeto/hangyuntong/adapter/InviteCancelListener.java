/*
 * Negative button of the invite dialog. It dismisses the dialog without sending anything or
 * clearing lastText.
 */
package com.gardeto.hangyuntong.adapter;

import android.content.DialogInterface;

class InviteCancelListener implements DialogInterface.OnClickListener {
	final InviteClickListener owner;
	
	InviteCancelListener(InviteClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}

}
