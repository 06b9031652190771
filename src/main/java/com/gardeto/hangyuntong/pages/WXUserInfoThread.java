/*
 * Looks up user info for each phone number chunk in turn, joins the answers with semicolons,
 * splits them into resultArray and posts message 1 to the activity's handler.
 */
package com.gardeto.hangyuntong.pages;

import com.gardeto.hangyuntong.utils.Utils;

class WXUserInfoThread extends Thread {

	final AdressListctivity activity;
	WXUserInfoThread(final AdressListctivity act){
		activity=act;
	}
	public void run() {

		String result = "";

		for (int i = 0; i < activity.numberChunks.length; i++) {

			final String temp = Utils.GetWXUserInfoByPhone(
					activity.numberChunks[i], Utils.serverIP);

			result += (temp + ";");
		}

		// Drops the trailing semicolon; with no chunks, result stays empty and the split yields
		// one empty element.
		result = (result.length() > 0) ? result.substring(0,
				result.length() - 1)
				: result;

		activity.resultArray = result.split(";");

		activity.handler.sendEmptyMessage(1);
	}
}
