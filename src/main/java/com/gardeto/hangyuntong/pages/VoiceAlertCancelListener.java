/*
 * Close button of the voice-alert dialog; it only dismisses the dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class VoiceAlertCancelListener implements DialogInterface.OnClickListener {
	final ShipListHandler handler;
	VoiceAlertCancelListener(ShipListHandler shipHand){
		handler=shipHand;
	}
	public void onClick(DialogInterface dialog, int which) {  
	     dialog.dismiss(); 
	}
}
