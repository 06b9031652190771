/*
 * Records each tick in the cache-clearing dialog's list into a boolean array shared with
 * ClearConfirmListener, which reads it when the user confirms.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class ClearChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final WebPageClient owner;
	private final boolean[] checkedItems;

	ClearChoiceListener(final WebPageClient owner, final boolean[] checkedItems) {
		super();

		this.owner = owner;
		this.checkedItems = checkedItems;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which,
			final boolean isChecked) {
		this.checkedItems[which] = isChecked;
	}
}
