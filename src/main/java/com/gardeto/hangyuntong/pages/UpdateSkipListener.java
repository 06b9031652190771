/*
 * When an update is skipped, closes the prompt, passes the offered version to
 * Utils.noPromptForThisVersion, then resumes the login check on a background thread.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

class UpdateSkipListener implements android.content.DialogInterface.OnClickListener {

	final TitlePageActivity activity;
	
	UpdateSkipListener(final TitlePageActivity act){
		activity=act;
	}
	
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		// The version entry must be a decimal integer string, or Integer.valueOf throws.
		Utils.noPromptForThisVersion(activity, Integer
				.valueOf(activity.updateManager.mHashMap.get("version")));
		new TitleRelaunchThread(this).start();
	}
}
