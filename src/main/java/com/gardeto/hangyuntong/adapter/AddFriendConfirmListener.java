/*
 * Positive button of the add-friend dialog. It adds the adapter's searchText as a roster item
 * through the main activity's service, but only while connected.
 */
package com.gardeto.hangyuntong.adapter;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.pages.HYWXMainActivity;

class AddFriendConfirmListener implements DialogInterface.OnClickListener{

	final AddFriendClickListener owner;
	
	AddFriendConfirmListener(AddFriendClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		HYWXMainActivity hyMain = HYWXMainActivity.mainactivity;
		if(hyMain!=null){
			if(hyMain.isConnected()){
				hyMain.GetSmackSvr().addRosterItem(owner.adapter.activity, owner.adapter.searchText, owner.adapter.searchText, "", false); //$NON-NLS-1$
			}
			
			// The dialog is dismissed only when the main activity instance exists.
			paramDialogInterface.dismiss();
		}		
	}
}
