/*
 * Clears the stored data behind each box ticked in the cache-clearing dialog, reading the array
 * that ClearChoiceListener fills.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;
import android.widget.Toast;

import com.gardeto.hangyuntong.utils.Utils;

class ClearConfirmListener implements DialogInterface.OnClickListener {
	final WebPageClient owner;
	private final boolean[] checkedItems;

	ClearConfirmListener(final WebPageClient owner, final boolean[] checkedItems) {
		super();

		this.owner = owner;
		this.checkedItems = checkedItems;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Index 0 is the dialog's first item and index 1 its second; a ticked item is cleared by
		// storing an empty string, and the toast shows even when nothing was ticked.
		if (this.checkedItems[0])
			Utils.putViolationInfo(this.owner.activity, "");
		if (this.checkedItems[1])
			Utils.putSearchShipInfo(this.owner.activity, "");
		Toast.makeText(this.owner.activity, "缓存清除成功!!", Toast.LENGTH_LONG)
				.show();
	}
}
