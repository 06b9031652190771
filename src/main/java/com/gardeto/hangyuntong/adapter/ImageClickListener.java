package com.gardeto.hangyuntong.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Tapping a picture in a chat bubble opens it in the system's image viewer.
 */
class ImageClickListener implements View.OnClickListener {
	final ChatAdapter adapter;
	private final String path;

	ImageClickListener(ChatAdapter adapter, String path) {
		this.adapter = adapter;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		adapter.activity.startActivity(intent);
	}
}
