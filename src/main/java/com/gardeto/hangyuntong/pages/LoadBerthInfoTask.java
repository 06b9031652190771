/*
 * Chooses how the report form is initialised after an AsyncTask whose background step does no
 * work. onPostExecute runs on the UI thread. When external storage is unavailable, it shows a
 * toast and a progress dialog and starts BerthConfigLoaderThread, and the form is built later by
 * LoadDataHandler. Otherwise it builds the form at once.
 */
package com.gardeto.hangyuntong.pages;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.gardeto.hangyuntong.utils.Utils;

class LoadBerthInfoTask extends AsyncTask<Void, Void, Void>
{
	final HarborReportActivity activity;
	
	LoadBerthInfoTask(HarborReportActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		if (!Utils.externalMemoryAvailable())
		{
			Utils.showToast(activity.appContext, "SD卡不可用, 程序可能需要几分钟加载泊位信息, 请等待");
			activity.progressDialog = ProgressDialog.show(activity, "", "正在加载泊位信息...");
			// 启动线程来完成泊位数据的加载
            new BerthConfigLoaderThread(this).start();
		}
		else
		{
			// The views are bound before the controls are initialised and the saved report is
			// loaded; the same order is used in LoadDataHandler.
			activity.bindViews();
			activity.initControls();
			activity.loadSavedReport();
		}
	}
	
}
