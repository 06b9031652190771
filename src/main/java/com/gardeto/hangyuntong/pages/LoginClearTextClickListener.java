/*
 * Clears the login activity's password field on click. The clicked view itself is ignored, so any
 * view can carry this listener.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

/********************************************************
 * 内容摘要：清空密码框文字处理
*********************************************************/
class LoginClearTextClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginClearTextClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
    	activity.pwdInput.setText("");
    }
}
