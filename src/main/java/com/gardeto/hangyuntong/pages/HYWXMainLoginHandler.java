/*
 * Reacts to message code 1, meaning the account was logged in elsewhere. It stops the activity's
 * login check timer, tells the user, logs out and opens the login screen.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

class HYWXMainLoginHandler extends Handler
{
		final HYWXMainActivity activity;
		
		HYWXMainLoginHandler(HYWXMainActivity t)
		{
			activity = t;
		}
		
		@Override
		public void handleMessage(Message msg) 
		{			
			super.handleMessage(msg);
			if (msg.what == 1 ) 
			{
				if(activity.loginCheckTimer != null)
				{
					activity.loginCheckTimer.cancel();
				}
				
				Utils.showToast(activity.getApplicationContext(),"账号已经在其它地方登录.");
				
				if(activity.loginCheckTimer != null)
				{
					activity.loginCheckTimer.cancel();
				}
				
				// The logout runs before isUserLogin is cleared and LoginActivity starts; finish()
				// then takes the main activity off the back stack.
				Utils.logout(activity, Utils.serverIP, "", true);
				Utils.isUserLogin = false;
				Intent newIntent = new Intent(activity, LoginActivity.class);
				activity.startActivity(newIntent);
				activity.finish(); 
			}
		}
}
