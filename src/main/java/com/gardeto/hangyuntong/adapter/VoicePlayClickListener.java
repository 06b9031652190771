/*
 * Starts voice playback for a chat bubble. It stops any clip still playing, shows the holder's
 * progress bar, builds a new player from the URI in the clicked view's content description, and
 * hands it to VoicePlayThread.
 */
package com.gardeto.hangyuntong.adapter;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

class VoicePlayClickListener implements View.OnClickListener {
	final ChatAdapter adapter;

	private final ChatMessageHolder holder;

	VoicePlayClickListener(ChatAdapter adapter, ChatMessageHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (adapter.mediaPlayer != null && adapter.mediaPlayer.isPlaying()) {
			adapter.mediaPlayer.stop();
		}
		if (adapter.mediaPlayer != null) {
			adapter.mediaPlayer.release();
		}
		this.holder.progressBar.setVisibility(View.VISIBLE);
		String voicePath = v.getContentDescription().toString();
		// MediaPlayer.create returns null when the clip cannot be prepared. The thread's start()
		// then fails, and its finally block still hides the progress bar.
		this.adapter.mediaPlayer = MediaPlayer.create(v.getContext(), Uri.parse(voicePath));
		new VoicePlayThread(this,this.holder).start();
	}

}
