package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class CancelDialogClickListener2 implements DialogInterface.OnClickListener {
	final DrawerItemClickListener parent;

	CancelDialogClickListener2(DrawerItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 关闭按钮无需额外处理
	}
}
