/*
 * Dialog button handler that cancels the SMS harbour report, tells the user, and closes the
 * progress dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

class HarborReportCancelListener implements DialogInterface.OnClickListener{

	final HarborReportActivity activity;
	
	HarborReportCancelListener(HarborReportActivity t)
	{
		activity = t;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int which) {
		dialog.dismiss();
		Utils.showToast(activity.appContext, "短信报港已经取消");
		// The progress dialog may never have been created, so it is checked before dismissal.
		if(activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
		}
	}	
}
