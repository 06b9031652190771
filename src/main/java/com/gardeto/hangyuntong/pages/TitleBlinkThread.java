/*
 * Pulses the title page's status text while loginRequired stays true: every 100 ms the alpha moves
 * by 5 and the color handler is asked to repaint.
 */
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
		
		// Any exception, including an interrupt during sleep, ends the loop silently.
		try {
			
			activity.statusAlpha=100;
			
			activity.isFadingIn = false;
			
			// Pulse the status text alpha between 100 and 50 while login is pending
			while(activity.loginRequired){
				
				if(activity.statusView==null){
					
					activity.statusView=(TextView) activity.findViewById(R.id.title_page_load_tv);
				}
				
				if(activity.isFadingIn){
					
					activity.statusAlpha=activity.statusAlpha+5;
				}
				else
				{
					activity.statusAlpha=activity.statusAlpha-5;
				}
				
				activity.statusColorHandler.sendEmptyMessage(0);
				
				// Starting at 100 and fading, alpha runs 95, 90 … 50, turns, climbs back to 100
				// and turns again, so these exact checks are always reached.
				if(activity.statusAlpha==50)
				{
					activity.isFadingIn=true;
				}
				else if(activity.statusAlpha==100)
				{
					activity.isFadingIn=false;
				}
				
				Thread.sleep(100);
			}
        } 
		catch (Exception e) {
			
        }
		super.run();
	}
}
