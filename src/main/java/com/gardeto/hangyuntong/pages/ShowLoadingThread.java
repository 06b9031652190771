/*
 * On this worker thread, starts the status flashing and then shows the pending status text.
 */
package com.gardeto.hangyuntong.pages;

/** 
 * @Description:  定时闪动线程
 */
class ShowLoadingThread extends Thread{
	final MapActivity activity;
	ShowLoadingThread(MapActivity mapAct){
		activity=mapAct;
	}
	@Override
	public void run() {
		activity.flashStatus();
		activity.updateStatus( activity.pendingMmsi);
	}
}
