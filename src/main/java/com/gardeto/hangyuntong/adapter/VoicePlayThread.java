/*
 * Plays the adapter's current MediaPlayer on a worker thread, polling every 500 ms until playback
 * ends or the activity is finishing. It then asks the adapter's handler to hide the progress bar.
 */
package com.gardeto.hangyuntong.adapter;

import android.media.MediaPlayer;
import android.os.Message;

class VoicePlayThread extends Thread{

	final VoicePlayClickListener owner;
	
	private final ChatMessageHolder holder;
	
	VoicePlayThread(VoicePlayClickListener owner,ChatMessageHolder holder){
		super();
		this.owner = owner;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		try {
			final MediaPlayer player = owner.adapter.mediaPlayer;
			player.start();
			while (true)
			{
				if(player.isPlaying()){
					// Stopping when the activity is finishing keeps audio from outliving the
					// screen.
					if(owner.adapter.activity.isFinishing()){
						player.stop();
						break;
					}
					
				}else{
					break;
				}
				Thread.sleep(500);
			}
		
		}catch(Exception e) {
			// playback errors just end playback; the progress bar is hidden below
		}finally{
			// Runs even after an error, and goes through the handler because views must not be
			// touched from this thread. what = 1 is the code ProgressHandler acts on.
			Message message = new Message();
			message.obj = this.holder.progressBar;
			message.what = 1;
			owner.adapter.handler.sendMessage(message);
		}
	}
}
