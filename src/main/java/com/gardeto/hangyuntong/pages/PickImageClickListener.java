package com.gardeto.hangyuntong.pages;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 从图库选一张图片发送, 结果回到 ChatActivity.onActivityResult (请求码 0x64).
 */
class PickImageClickListener implements View.OnClickListener {
	final ChatActivity activity;

	PickImageClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 0x64);
	}
}
