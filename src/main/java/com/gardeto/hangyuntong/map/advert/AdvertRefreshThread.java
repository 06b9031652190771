/*
 * Background thread whose run only calls the activity's loadAdvertImages, keeping that work off
 * the caller's thread.
 */
package com.gardeto.hangyuntong.map.advert;

class AdvertRefreshThread extends Thread{
	final WebAdvertActivity activity;
	AdvertRefreshThread(WebAdvertActivity activity){
		this.activity=activity;
	}
	@Override
	public void run(){
		this.activity.loadAdvertImages();
	}
}
