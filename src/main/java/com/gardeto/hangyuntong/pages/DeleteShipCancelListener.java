/*
 * Handles the cancel choice of the delete-ship prompt by closing the dialog, leaving the ship list
 * untouched.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

/** 
 * @Description:  删除取消监听器
 */
class DeleteShipCancelListener implements DialogInterface.OnClickListener {
	final MapActivity activity;
	DeleteShipCancelListener(MapActivity mapAct){
		activity=mapAct;
	}
	public void onClick(DialogInterface dialog, int which) {  
         dialog.dismiss(); 
    }
}
