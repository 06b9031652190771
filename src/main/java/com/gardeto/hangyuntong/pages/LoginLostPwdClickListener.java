/*
 * Opens the lost-password web page. When the network is off it only shows a hint. Otherwise it
 * sets the shared isLostPwd flag, builds the page address from Utils.serverIP, starts WebActivity,
 * finishes the login screen and slides the screens.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Intent;
import android.view.View;

import com.gardeto.hangyuntong.utils.Utils;

/********************************************************
 * 内容摘要：找回密码点击事件处理句柄
*********************************************************/
class LoginLostPwdClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginLostPwdClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
    
        if (!Utils.isNetworkConnected(activity.context)) {
        	Utils.showToast(activity.context, "请先打开网络连接");
            return;
        }

        LoginActivity.isLostPwd = true;

        String resultURL = "http://<IP>/webapp/user/LostPwd.aspx".replaceAll("<IP>", Utils.serverIP);

        // 跳转到指定页面处理
        Intent intent = new Intent(activity, WebActivity.class);
        activity.startActivity(intent);
        activity.finish();
        // The target page is handed over through WebActivity's static fields, not the intent.
        // Setting them after startActivity still works, because the new activity is only created
        // after this click handler returns.
        WebActivity.currentPage = "";
        WebActivity.currentPageURL = resultURL;
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
	
}
