package com.gardeto.hangyuntong.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of the recent chats list.
 */
class ChatViewHolder {
	ImageView icon;
	TextView from;
	TextView date;
	TextView message;
	TextView unreadCount;
	Button deleteButton;
}
