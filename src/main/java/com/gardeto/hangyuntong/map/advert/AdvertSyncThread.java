/*
 * Background thread whose run only calls the activity's fetchAdvertConfig, keeping that work off
 * the caller's thread.
 */
package com.gardeto.hangyuntong.map.advert;

class AdvertSyncThread extends Thread{
	final WebAdvertActivity activity;
	AdvertSyncThread(WebAdvertActivity activity){
		this.activity=activity;
	}
	@Override
	public void run(){
		this.activity.fetchAdvertConfig();
	}
}
