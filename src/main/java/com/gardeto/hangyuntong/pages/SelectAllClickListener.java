/*
 * Copies the select-all box's state to every box in checkBoxes; otherCheckBoxes are left as they
 * are.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;
import android.widget.CheckBox;

class SelectAllClickListener implements View.OnClickListener {

	final PersonalServiceDialog dialog;

	SelectAllClickListener(final PersonalServiceDialog dlg) {
		this.dialog = dlg;
	}

	@Override
	public void onClick(final View v) {
		// A CheckBox toggles before its click listener runs, so this is already the new state.
		final boolean checked = ((CheckBox) v).isChecked();

		for (int i = 0; i < dialog.checkBoxes.size(); i++) {

			dialog.checkBoxes.get(i).setChecked(checked);

		}
	}
}
