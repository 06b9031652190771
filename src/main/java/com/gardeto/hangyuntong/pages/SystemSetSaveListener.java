/*
 * Saves the settings dialog. It stores all four switch states as shared-preference booleans,
 * starts or stops the personal service to match the notice switch, and sets the app badge to the
 * current notice count or to zero. It then clears isShowDlg and dismisses.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.BadgeUtil;
import com.gardeto.hangyuntong.utils.MyUtils;
import com.gardeto.hangyuntong.utils.Utils;

class SystemSetSaveListener implements android.content.DialogInterface.OnClickListener {

	 final SystemSetDialog dialog;
	
	 SystemSetSaveListener(final SystemSetDialog dlg){
		dialog=dlg; 
	 }
	 
	public void onClick(DialogInterface dialogInterface, int i) {

		MyUtils.setSharePreferenceBool(dialog.context, "newsnoticeset",
				dialog.newsNoticeSwitch.isChecked());
		MyUtils.setSharePreferenceBool(dialog.context, "newsnumberset",
				dialog.newsNumberSwitch.isChecked());
		MyUtils.setSharePreferenceBool(dialog.context, "newsvoiceset",
				dialog.newsVoiceSwitch.isChecked());
		MyUtils.setSharePreferenceBool(dialog.context, "newsshakeset",
				dialog.newsShakeSwitch.isChecked());
		
		if (dialog.newsNoticeSwitch.isChecked()) {

			dialog.startPersonalService();

		} else {

			dialog.stopPersonalService();
		}

		// Turning the number switch off writes a badge count of 0 instead of leaving the last
		// count on the icon.
		if (dialog.newsNumberSwitch.isChecked()) {

			BadgeUtil.setBadgeCount(TitlePageActivity.appContext,
					Utils.noticeNumber);

		} else {

			BadgeUtil.setBadgeCount(TitlePageActivity.appContext, 0);
		}

		dialog.isShowDlg = false;

		dialogInterface.dismiss();
	}

}
