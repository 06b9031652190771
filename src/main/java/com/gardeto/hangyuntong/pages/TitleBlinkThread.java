package com.gardeto.hangyuntong.pages;

import android.widget.TextView;

import com.gardeto.hangyuntong.R;

class TitleBlinkThread extends Thread
{
	final TitlePageActivity activity;
	
	TitleBlinkThread(final TitlePageActivity act){
		activity=act;
	}
	
	public void run() 
	{
		
		try {
			
			activity.retryCount=100;
			
			activity.canLoad = false;
			
			// Pulse the status text alpha between 100 and 50 while login is pending
			while(activity.loginRequired){
				
				if(activity.statusView==null){
					
					activity.statusView=(TextView) activity.findViewById(R.id.title_page_load_tv);
				}
				
				if(activity.canLoad){
					
					activity.retryCount=activity.retryCount+5;
				}
				else
				{
					activity.retryCount=activity.retryCount-5;
				}
				
				activity.dialogHandler.sendEmptyMessage(0);
				
				if(activity.retryCount==50)
				{
					activity.canLoad=true;
				}
				else if(activity.retryCount==100)
				{
					activity.canLoad=false;
				}
				
				Thread.sleep(100);
			}
        } 
		catch (Exception e) {
			
        }
		super.run();
	}
}
