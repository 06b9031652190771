/*
 * Dialog button handler that confirms the harbour report, holding the number and text captured
 * when the dialog was built. It closes the dialog and sends them through activity.sendSms.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class HarborReportSendListener implements DialogInterface.OnClickListener{

	final HarborReportActivity activity;
	private final String phoneNumber;
	private final String messageText;
	
	HarborReportSendListener(HarborReportActivity t, String _phoneNumber, String _messageText)
	{
		activity = t;
		phoneNumber = _phoneNumber;
		messageText = _messageText; 
	}
	
	@Override
	public void onClick(DialogInterface dialog,int which) {
		dialog.dismiss();
		// The dialog is dismissed first, then the stored number and message are sent.
		activity.sendSms(phoneNumber, messageText);
	}	
}
