/*
 * Checks the login state by fetching the server's map GetInfo page in a chain of one-shot timers.
 * An empty reply, including one lost to an exception, posts message 6 to the map's shipListHandler
 * and ends the chain. Otherwise the task reschedules itself 30 seconds later while
 * Utils.isUserLogin holds.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时检测登录状态
 */

public class MapActivity$GetCheckLoginInfo extends TimerTask
{
	final MapActivity owner;
	
	public MapActivity$GetCheckLoginInfo(MapActivity activity)
	{
		super();
		owner=activity;
	}
	@Override
	public  void run()
	{
		String result="";
		
		try
		{
			String url="http://<IP>/PhonePage/Utils/GetInfo.aspx?rq=map";
			result=Utils.getHTTPResp(url.replace("<IP>", Utils.serverIP));
		}
		catch(Exception exs)
		{
			
		}
		
		if(result.length()<1)
		{
			owner.shipListHandler.sendEmptyMessage(6);
			return;
		}
		
		if(owner.checkLoginTimer!=null)
			owner.checkLoginTimer.cancel();
		
		if(Utils.isUserLogin)
		{
			// A cancelled Timer rejects new tasks, so each round gets a new Timer after the old
			// one, the one running this task, is cancelled.
			owner.checkLoginTimer = new Timer();
			owner.checkLoginTimer.schedule(new MapActivity$GetCheckLoginInfo(owner), 30000);
		}
	}
}
