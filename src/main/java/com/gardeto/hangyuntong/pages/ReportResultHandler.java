/*
 * Receives the single result message from ReportSubmitThread on the thread that created it. It
 * dismisses the progress dialog, which also re-enables the send button. A non-empty obj text is
 * shown as a toast, and arg1 is not read.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

class ReportResultHandler extends Handler
{
	final ReportSubmitClickListener owner;
	
	ReportResultHandler(ReportSubmitClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (owner.activity.progressDialog != null)
		{
			owner.activity.progressDialog.dismiss();
		}
		
		String smsResultString = (String) msg.obj;
		// An empty result is read as the account being logged in elsewhere: the login flag is
		// cleared and the login page is opened. ReportSubmitThread also posts an empty string for
		// exceptions other than timeout or connect failure.
		if (smsResultString.length() > 0)
		{
			Utils.showToast(owner.activity.appContext, smsResultString);
		}
		else
		{
			smsResultString = "报港失败: 账号已在其他地方登录";
			Utils.showToast(owner.activity.appContext, smsResultString);
			// 将当前登录状态置为false
			Utils.isUserLogin = false;
			owner.activity.jumpToAndroidPage(LoginActivity.class);
		}
	}
}
