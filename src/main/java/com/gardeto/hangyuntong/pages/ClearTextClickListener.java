package com.gardeto.hangyuntong.pages;

import android.view.View;

/*
 * onClick listener for clear button.
 */
class ClearTextClickListener implements View.OnClickListener {
	final LoginActivity activity;

	ClearTextClickListener(LoginActivity host) {
		this.activity = host;
	}

	@Override
	public void onClick(View arg0) {
		// clear password text.
		activity.pwdInput.setText("");
	}
}
