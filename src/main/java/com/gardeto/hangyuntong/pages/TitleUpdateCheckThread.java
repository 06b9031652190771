package com.gardeto.hangyuntong.pages;

import android.os.Looper;

import com.gardeto.hangyuntong.utils.UpdateManager;
import com.gardeto.hangyuntong.utils.Utils;

class TitleUpdateCheckThread extends Thread
{
	final TitlePageActivity activity;
	
	TitleUpdateCheckThread(final TitlePageActivity act){
		activity=act;
	}
	
	public void run(){
		
		Looper.prepare();
		
		activity.updateManager=new UpdateManager(activity);
    	int result=activity.updateManager.checkUpdatebyTitle("http://<IP>/PhonePage/AndroidPackage/hangyuntongVersion.xml".replace("<IP>", Utils.serverIP),Utils.getNoPromptVersion(activity));
    	
    	if(result==1)
    	{
    		activity.showExitDialog();
    	}
    	else if(result==2)
    	{
			activity.showUpdateDialog(false);
    		
    	}
    	else
    	{
    		activity.checkLogin();
    	}
    	
    	Looper.loop();
	}
	
}
