/*
 * Handles taps on the voice-alert instruction rows by closing the dialog, so the rows act as plain
 * text.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class VoiceAlertDismissListener implements DialogInterface.OnClickListener {
	final ShipListHandler handler;
	VoiceAlertDismissListener(ShipListHandler shipHand){
		handler=shipHand;
	}
	public void onClick(DialogInterface dialog, int which) {  
         dialog.dismiss(); 
    }
}
