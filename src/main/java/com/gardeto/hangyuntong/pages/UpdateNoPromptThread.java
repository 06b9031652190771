/*
 * Thread that runs the title activity's login check.
 */
package com.gardeto.hangyuntong.pages;

class UpdateNoPromptThread extends Thread {
	final UpdateNoPromptListener listener;

	UpdateNoPromptThread(UpdateNoPromptListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.activity.checkLogin();
	}
}
