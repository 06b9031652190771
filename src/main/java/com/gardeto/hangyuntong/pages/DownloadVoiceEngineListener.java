/*
 * Positive button of the voice-alert dialog: it builds a download address on the configured server
 * host and opens it with a VIEW intent so the device can fetch the speech engine package.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardeto.hangyuntong.utils.Utils;

class DownloadVoiceEngineListener implements DialogInterface.OnClickListener {
	final ShipListHandler handler;
	DownloadVoiceEngineListener(ShipListHandler shipHand){
		handler=shipHand;
	}
	public void onClick(DialogInterface dialog, int which) {
		String host=Utils.HST_CONFIG.getConfigValue("server");
		String Uri ="http://"+host+"/PhonePage/4.0讯飞发音引擎.apk";
		handler.activity.startActivity(new Intent("android.intent.action.VIEW", android.net.Uri.parse(Uri)));
		dialog.dismiss();
    }
}
