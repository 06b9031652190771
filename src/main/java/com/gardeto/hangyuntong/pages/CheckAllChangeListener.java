/*
 * Keeps the dialog's select-all checkbox in step with one group of service checkboxes: unchecking
 * any box clears it, and checking one sets it only when every box in the chosen group is now
 * checked.
 */
package com.gardeto.hangyuntong.pages;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gardeto.hangyuntong.R;

class CheckAllChangeListener implements CompoundButton.OnCheckedChangeListener {

	final PersonalServiceDialog dialog;
	/**
	 * 0 selects the dialog's checkBoxes group; any other value selects otherCheckBoxes.
	 */
	private final int type;
	
	CheckAllChangeListener(final PersonalServiceDialog dlg,final int tp){
		dialog=dlg;
		this.type=tp;
	}
	@Override
	public void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		
		CheckBox allCheckBox = (CheckBox) dialog.dialogView
				.findViewById(R.id.service_all_cb);

		if (isChecked) {
			
			if(type==0)
			{
			allCheckBox.setChecked(dialog.allChecked(dialog.checkBoxes));
			}
			else
			{
				allCheckBox.setChecked(dialog.allChecked(dialog.otherCheckBoxes));
			}

		} else {

			// SelectAllClickListener listens for clicks, so clearing the select-all box here does
			// not uncheck the rest.
			allCheckBox.setChecked(false);
		}
	}

}
