package com.gardeto.hangyuntong.pages;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框为空时发送按钮不可用.
 */
class InputTextWatcher implements TextWatcher {
	final ChatActivity activity;

	InputTextWatcher(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.mSendButton.setEnabled(s.length() > 0);
	}
}
