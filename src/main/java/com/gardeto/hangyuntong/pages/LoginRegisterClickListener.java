/*
 * Opens the registration web page with the user's phone number. When the network is off it only
 * shows a hint. Otherwise it sets the shared isRegister flag, builds the page address from
 * Utils.serverIP and the PNum parameter, starts WebActivity and finishes the login screen.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Intent;
import android.view.View;

import com.gardeto.hangyuntong.utils.Utils;

/********************************************************
 * 内容摘要：注册按钮点击业务逻辑处理
*********************************************************/
class LoginRegisterClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginRegisterClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        if (!Utils.isNetworkConnected(activity.context)) {
        	Utils.showToast(activity.context, "请先打开网络连接");
        } else {
            LoginActivity.isRegister = true;

            // 传递手机号到注册网页
            String resultURL = "http://<IP>/webapp/user/UserRegist.aspx".replaceAll("<IP>", Utils.serverIP);
        	// The value from getPhoneNumber is appended exactly as returned, as the PNum query
        	// parameter.
        	resultURL = resultURL + "?PNum=" + activity.getPhoneNumber();

            // 跳转到指定页面处理
            Intent intent = new Intent(activity, WebActivity.class);
            activity.startActivity(intent);
            activity.finish();
            // The page is handed over through WebActivity's static fields, which are set after
            // startActivity. This works because the new activity is created only after this
            // handler returns.
            WebActivity.currentPage = "";
            WebActivity.currentPageURL = resultURL;
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
