/*
 * Keeps the select-all box in step with the per-map boxes of the download dialog.
 */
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
		final CheckBox chkSelectAll = (CheckBox) this.owner.activity.rootView
				.findViewById(R.id.chkSelectAll);
		// Ticking a map ticks select-all only once every box in historyList is ticked.
		if (isChecked) {
			boolean isAllSelected = true;
			final int checkCount = this.owner.activity.historyList.size();
			for (int index = 0; index < checkCount; index++)
				if (!this.owner.activity.historyList.get(index).isChecked()) {
					isAllSelected = false;
					break;
				}
			if (isAllSelected)
				chkSelectAll.setChecked(isAllSelected);
		} else {
			// Raising isLoaded around the untick makes SelectAllListener skip copying the
			// unchecked state to every map box; it resets the flag itself too.
			this.owner.activity.isLoaded = true;
			chkSelectAll.setChecked(false);
			this.owner.activity.isLoaded = false;
		}
	}
}
