/*
 * Handles the cancel choice of the map screen's exit prompt by closing the dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

/** 
 * @Description:  取消退出
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
	final MapActivity activity;
	ExitCancelListener(MapActivity mapAct){
		activity=mapAct;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
