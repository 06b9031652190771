package com.gardeto.hangyuntong.pages;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gardeto.hangyuntong.R;

class MapCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final WebPageClient owner;

	MapCheckChangeListener(final WebPageClient owner) {
		super();

		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		final CheckBox chkSelectAll = (CheckBox) this.owner.activity.mainView
				.findViewById(R.id.chkSelectAll);
		if (isChecked) {
			boolean isAllSelected = true;
			final int checkCount = this.owner.activity.visitedUrls.size();
			for (int index = 0; index < checkCount; index++)
				if (!this.owner.activity.visitedUrls.get(index).isChecked()) {
					isAllSelected = false;
					break;
				}
			if (isAllSelected)
				chkSelectAll.setChecked(isAllSelected);
		} else {
			this.owner.activity.isLoading = true;
			chkSelectAll.setChecked(false);
			this.owner.activity.isLoading = false;
		}
	}
}
