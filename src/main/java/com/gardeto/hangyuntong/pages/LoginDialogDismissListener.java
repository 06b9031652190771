/*
 * Dialog button handler that only closes its dialog. The button index is ignored and the activity
 * reference is never used.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

/********************************************************
 * 内容摘要：关闭对话框事件处理句柄
*********************************************************/
class LoginDialogDismissListener implements DialogInterface.OnClickListener {
	
	final LoginActivity activity;
	
	LoginDialogDismissListener(LoginActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    }

}
