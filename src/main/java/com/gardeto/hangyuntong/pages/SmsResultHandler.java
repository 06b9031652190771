/*
 * Handles a message whose obj holds two strings by asking the activity to show the send
 * confirmation with them. Any other payload dismisses the progress dialog and shows a
 * message-parameter error toast.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

class SmsResultHandler extends Handler
{
	final ReportSubmitClickListener owner;
	
	SmsResultHandler(ReportSubmitClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		
		// obj must be a String array or null; a null array or one whose length is not two takes
		// the error branch.
		String[] messages = (String[]) msg.obj;
		if (null != messages && 2 == messages.length)
		{
			owner.activity.showSendConfirm(messages[0], messages[1]);
		}
		else
		{
			if (owner.activity.progressDialog != null)
			{
				owner.activity.progressDialog.dismiss();
			}
			String smsResultString = "报港失败: 短消息参数错误";
			Utils.showToast(owner.activity.appContext, smsResultString);
		}
	}
}
