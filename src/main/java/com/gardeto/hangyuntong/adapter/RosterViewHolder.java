package com.gardeto.hangyuntong.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one contact row of the roster.
 */
class RosterViewHolder {
	ImageView avatarView;
	ImageView statusIconView;
	ImageView frameView;
	TextView aliasView;
	TextView autographView;
	TextView statusTextView;
}
