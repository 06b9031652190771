/*
 * Sends every click on the attached view to the main activity's back-press handling.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

class HYWXMainClickListener implements View.OnClickListener{

	final HYWXMainActivity activity;
	
	HYWXMainClickListener(HYWXMainActivity t)
	{
		activity = t;
	}
	
	@Override
	public void onClick(View v) 
	{
		activity.handleBackPress();
	}
}
