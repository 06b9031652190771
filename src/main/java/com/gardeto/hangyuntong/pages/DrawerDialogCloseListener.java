/*
 * Handles a dialog button click with an empty handler and keeps a reference to the drawer item
 * click listener it was given.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class DrawerDialogCloseListener implements DialogInterface.OnClickListener {
	final DrawerItemClickListener parent;

	DrawerDialogCloseListener(DrawerItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 关闭按钮无需额外处理
	}
}
