/*
 * Copies the select-all checkbox's new state onto every box in the dialog's checkBoxes list,
 * leaving otherCheckBoxes untouched.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.widget.CheckBox;

class PersonalServiceSelectAllListener implements View.OnClickListener {
	final PersonalServiceDialog dialog;

	PersonalServiceSelectAllListener(PersonalServiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The clicked view must be a CheckBox; it toggles before the click reaches this listener,
		// so this is the new state.
		boolean isChecked = ((CheckBox) v).isChecked();
		for (int i = 0; i < dialog.checkBoxes.size(); i++) {
			dialog.checkBoxes.get(i).setChecked(isChecked);
		}
	}
}
