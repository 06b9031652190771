package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

/********************************************************
 * 内容摘要：登录结果的处理类
*********************************************************/
class LoginResultHandler extends Handler {
	
	final LoginActivity activity;
	
	LoginResultHandler(LoginActivity activity) {
		super();
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	
    	if (activity.progressDialog != null) {
    		if (activity.progressDialog.isShowing())
    			activity.progressDialog.dismiss();
    	}
    	
    	if (msg.arg1 == 1) {
    		
    		// 标记用户已经登录
    		Utils.isUserLogin = true;
    		
    		// 保存记住的用户名和密码到缓存
	        if (LoginActivity.userName.length() > 0) {
	        	MyUtils.setSharePreferenceValue(activity, "cookieName", LoginActivity.userName);
	        	MyUtils.setSharePreferenceValue(activity, "cookiePassword", LoginActivity.pwd);
	        	Utils.writeText(Utils.LOGINNAME_TXT_PATH, "loginname.txt", LoginActivity.userName, false);
	    	}			
    		
    		activity.goToMap();
    		
    	} else if (msg.arg1 == -1) {
    		
    		String errMsg = "";
    		try {
    			errMsg = (String)msg.obj;
    		} catch (Exception e) {}
    		if (errMsg.length() <= 0)
    			errMsg = "未知的异常";
    		Utils.showToast(activity.context, errMsg);
    	}
    }
}
