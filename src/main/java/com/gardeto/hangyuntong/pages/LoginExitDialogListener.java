/*
 * Dialog button handler for leaving the app: whatever button index is pressed, it finishes the
 * login activity, passes the activity and the shared LoginActivity.userName to Utils.exit, then
 * dismisses the dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

/********************************************************
 * 内容摘要：退出按钮事件处理句柄
*********************************************************/
class LoginExitDialogListener implements DialogInterface.OnClickListener {
	
	final LoginActivity activity;
	
	LoginExitDialogListener(LoginActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	activity.finish();
        Utils.exit(activity, LoginActivity.userName);
        dialog.dismiss();
    }

}
