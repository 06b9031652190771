/*
 * Sends each click on the bound view to the activity's goToMainActivity method; the listener keeps
 * no state of its own.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.view.View.OnClickListener;

class ActionClickListener implements OnClickListener
{
	final HarborReportActivity activity;
	
	ActionClickListener(HarborReportActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.goToMainActivity();
	}
}
