/*
 * Keeps the select-all checkbox in step with one group of item checkboxes. Unchecking any item
 * unchecks select-all, and checking an item rechecks it only if every box in that item's group is
 * checked.
 */
package com.gardeto.hangyuntong.pages;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gardeto.hangyuntong.R;

class PersonalServiceGroupCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PersonalServiceDialog dialog;
	private final int groupType;

	PersonalServiceGroupCheckListener(PersonalServiceDialog dialog, int groupType) {
		this.dialog = dialog;
		// groupType 0 means the item belongs to checkBoxes; any other value means otherCheckBoxes.
		this.groupType = groupType;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CheckBox cbSelectAll = (CheckBox) this.dialog.dialogView.findViewById(R.id.service_all_cb);
		// 如果取消选择，则全选框不能被选中
		if (!isChecked) {
			cbSelectAll.setChecked(false);
		} else {
			// 如果选中，需要根据其它子项是否都选中来确定是否要选中
			if (groupType == 0) {
				cbSelectAll.setChecked(this.dialog.allChecked(this.dialog.checkBoxes));
			} else {
				cbSelectAll.setChecked(this.dialog.allChecked(this.dialog.otherCheckBoxes));
			}
		}
	}
}
