/*
 * Handles the confirm button of the delete-ship dialog. When a ship name is selected and a user is
 * logged in, it starts a background deletion, then closes the dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

/** 
 * @Description:  删除确定监听器
 */
class DeleteShipConfirmListener implements DialogInterface.OnClickListener {
	final MapActivity activity;
	DeleteShipConfirmListener(MapActivity mapAct){
		activity=mapAct;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.myLookShipName.length()>0)
		{
			// With no logged-in user nothing is started and no toast appears, but the dialog still
			// closes below.
			if (LoginActivity.userName!=null&&LoginActivity.userName.length()>0) {
				DeleteShipThread dt=new DeleteShipThread(this);
				dt.start();
			}
		}else {
			Utils.showToast(activity, "删除失败.");
		}
		dialog.dismiss();
	}
}
