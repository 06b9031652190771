/*
 * Re-runs the title page's login check on a background thread once the update prompt is skipped.
 */
package com.gardeto.hangyuntong.pages;

class TitleRelaunchThread extends Thread {

	final UpdateSkipListener owner;
	
	TitleRelaunchThread(final UpdateSkipListener lis){
		owner=lis;
	}
	public void run() {
		owner.activity.checkLogin();
	}
}
