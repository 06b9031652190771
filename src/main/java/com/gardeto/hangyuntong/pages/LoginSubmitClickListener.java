/*
 * Submit handler for the login button. It hides the soft keyboard when a view has focus. It then
 * calls submitLogin only when the network is connected, and otherwise shows a hint to turn the
 * network on.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gardeto.hangyuntong.utils.Utils;

/********************************************************
 * 内容摘要：处理用户输提交登录按钮的事件
*********************************************************/
class LoginSubmitClickListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginSubmitClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
    
    	// 关闭输入法
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	if (imm.isActive() && activity.getCurrentFocus() != null) {	
    		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    	
    	// 判断网络连接是否正常
        if (!Utils.isNetworkConnected(activity.context)) {
        	Utils.showToast(activity.context, "请先打开网络连接");
    		return;
        }
        
        // 开始登录
        activity.submitLogin();
    }
}
