/*
 * Enables newsVoiceSwitch and newsShakeSwitch while the watched switch is checked, and disables
 * both when it is unchecked.
 */
package com.gardeto.hangyuntong.pages;

import android.widget.CompoundButton;

class SwitchEnableListener implements CompoundButton.OnCheckedChangeListener {

	final SystemSetDialog dialog;
	
	SwitchEnableListener(final SystemSetDialog dlg){
		dialog=dlg;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		dialog.newsVoiceSwitch.setEnabled(isChecked);
		dialog.newsShakeSwitch.setEnabled(isChecked);

	}
}
