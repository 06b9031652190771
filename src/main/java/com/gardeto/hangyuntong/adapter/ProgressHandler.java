/*
 * Hides the ProgressBar carried in a message with what == 1, on the handler's own thread, so
 * VoicePlayThread can finish its UI update off the worker thread. The no-argument Handler binds to
 * the creating thread's Looper.
 */
package com.gardeto.hangyuntong.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

class ProgressHandler extends Handler{
	final ChatAdapter owner;
	
	ProgressHandler(ChatAdapter owner){
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1){
			ProgressBar bar = (ProgressBar)msg.obj;
			bar.setVisibility(View.GONE);
		}
		super.handleMessage(msg);
	}
}
