/*
 * Positive button of the invite dialog. It sends a fixed invitation text by SMS, through the
 * adapter's activity, to the number stored in lastText, then dismisses the dialog.
 */
package com.gardeto.hangyuntong.adapter;

import android.content.DialogInterface;

class InviteConfirmListener implements DialogInterface.OnClickListener {

	final InviteClickListener owner;
	
	InviteConfirmListener(InviteClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.adapter.activity.sendSMS(owner.adapter.lastText, "\u6211\u6b63\u5f0f\u9080\u8bf7\u60a8\u4e00\u8d77\u4f53\u9a8c\u201c\u822a\u8fd0\u901a\u201d,\u5730\u5740:www.download.example/uploadFile/file/HangYunTong.apk"); //$NON-NLS-1$
		dialog.dismiss();
	}
}
