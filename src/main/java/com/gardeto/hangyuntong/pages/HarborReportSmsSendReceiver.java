/*
 * Broadcast receiver that turns the result code of an SMS send into a message for the user. The
 * codes it checks are the ones SmsManager reports to a sent-message intent.
 */
package com.gardeto.hangyuntong.pages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.gardeto.hangyuntong.utils.Utils;

class HarborReportSmsSendReceiver extends BroadcastReceiver {

	final HarborReportActivity activity;
	
	HarborReportSmsSendReceiver(HarborReportActivity t)
	{
		activity = t;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Success and four error codes each show a message and close the progress dialog. Each
		// error message includes the failure reason. Any unlisted code is ignored, leaving the
		// dialog on screen.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Utils.showToast(activity.appContext,
					"报港短信发送成功");
			// The null check lets this run even if the progress dialog was never created.
			if(activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
			}
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			Utils.showToast(activity.appContext,
					"报港短信发送失败: GENERIC FAILURE");
			if(activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
			}
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			Utils.showToast(activity.appContext,
					"报港短信发送失败: No service");
			if(activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
			}
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			Utils.showToast(activity.appContext,
					"报港短信发送失败: Null PDU");
			if(activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
			}
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			Utils.showToast(activity.appContext,
					"报港短信发送失败: Radio off");
			if(activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
			}
			break;
		}
	}
}
