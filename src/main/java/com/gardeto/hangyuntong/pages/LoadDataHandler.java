/*
 * Builds the report form on the UI thread once the berth loading thread posts message 1. It binds
 * the views, initialises the controls, loads the saved report and dismisses the loading dialog if
 * it is showing. Other message codes are ignored.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

class LoadDataHandler extends Handler
{
	final HarborReportActivity activity;
	
	LoadDataHandler(HarborReportActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == 1)
		{
			activity.bindViews();
			activity.initControls();
			activity.loadSavedReport();
			
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
			{
				activity.progressDialog.dismiss();
			}
		}
	}
	
}
