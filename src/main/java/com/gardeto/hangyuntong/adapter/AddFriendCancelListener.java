/*
 * Negative button of the add-friend dialog. It only dismisses the dialog and leaves searchText as
 * it was set.
 */
package com.gardeto.hangyuntong.adapter;

import android.content.DialogInterface;

class AddFriendCancelListener implements DialogInterface.OnClickListener {
	final AddFriendClickListener owner;
	
	AddFriendCancelListener(AddFriendClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}

}
