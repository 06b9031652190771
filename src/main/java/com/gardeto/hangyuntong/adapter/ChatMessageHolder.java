package com.gardeto.hangyuntong.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one chat bubble row, cached as a tag by ChatAdapter.
 */
class ChatMessageHolder {
	TextView messageText;
	TextView timeText;
	ImageView avatar;
	ImageView imageView;
	ImageView failIcon;
	ProgressBar progressBar;
	ProgressBar sendingBar;
}
