/*
 * Enables the dialog's voice and shake switches only while the watched button is checked.
 */
package com.gardeto.hangyuntong.pages;

import android.widget.CompoundButton;

class SystemSetCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final SystemSetDialog dialog;

	SystemSetCheckChangeListener(SystemSetDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.dialog.newsVoiceSwitch.setEnabled(isChecked);
		this.dialog.newsShakeSwitch.setEnabled(isChecked);

	}
}
