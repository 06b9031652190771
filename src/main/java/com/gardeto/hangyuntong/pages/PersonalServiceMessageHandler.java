package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

import javax.xml.xpath.XPathExpressionException;

class PersonalServiceMessageHandler extends Handler {
	final PersonalServiceDialog dialog;

	PersonalServiceMessageHandler(PersonalServiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			Utils.showToast(dialog.mContext, dialog.serviceIds);
		} else if (msg.what == 2) {
			try {
				dialog.showSettingsDialog();
			} catch (XPathExpressionException e) {
				dialog.isShowDlg = false;
				e.printStackTrace();
			}
		}
	}
}
