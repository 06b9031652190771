/*
 * Opens the history page on click only when a network connection is present; otherwise it shows a
 * prompt to turn the network on and stays on the page.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.view.View.OnClickListener;

import com.gardeto.hangyuntong.utils.Utils;

class NetworkCheckClickListener implements OnClickListener
{
	final HarborReportActivity activity;
	
	NetworkCheckClickListener(HarborReportActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if (!Utils.isNetworkConnected(activity.appContext))
		{
			Utils.showToast(activity.appContext, "请先打开网络连接");
		}
		else
		{
			activity.goToHistory();
		}
	}
}
