/*
 * Click handler for the harbor report history screen: any click on the view it is attached to
 * calls backToHarborReport on the owning activity.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

/********************************************************
 * 内容摘要：过港报告单历史记录返回按钮
*********************************************************/
class HarborReportHistClickListener implements View.OnClickListener {
	
	final HarborReportHistActivity activity;
	
    HarborReportHistClickListener(HarborReportHistActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
   
    	activity.backToHarborReport();
    }

}
