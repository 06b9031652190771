/*
 * Thread that runs the owning activity's login check.
 */
package com.gardeto.hangyuntong.pages;

class UpdateLaterThread extends Thread {
	final UpdateLaterListener listener;
	UpdateLaterThread(UpdateLaterListener listener){
		this.listener = listener;
	}
	@Override
	public void run() {
		this.listener.activity.checkLogin();
	}
}
