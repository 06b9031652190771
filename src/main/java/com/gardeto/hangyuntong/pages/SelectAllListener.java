/*
 * Copies the select-all box's state to every map check box in the download dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
	final WebPageClient owner;

	SelectAllListener(final WebPageClient owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		this.owner.activity.isShowDlg = false;
		// MapCheckChangeListener raises isLoaded while it unticks select-all, so a single unticked
		// map does not untick them all; the flag is cleared after each call.
		if (!this.owner.activity.isLoaded) {
			final int count = this.owner.activity.historyList.size();
			for (int index = 0; index < count; index++) {
				final CheckBox chkUrl = this.owner.activity.historyList.get(index);
				chkUrl.setChecked(isChecked);
			}
		}
		this.owner.activity.isLoaded = false;
	}
}
