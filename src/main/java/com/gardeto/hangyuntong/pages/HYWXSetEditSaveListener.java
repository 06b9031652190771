/*
 * Saves the edit screen's text into the shared SmackService card info, as either the nickname or
 * the signature. The choice depends on the screen's title.
 */
package com.gardeto.hangyuntong.pages;

import android.text.TextUtils;
import android.view.View;

import com.gardeto.hangyuntong.pages.fragment.SettingFragment;
import com.gardeto.hangyuntong.service.SmackService;
import com.gardeto.hangyuntong.utils.Utils;

class HYWXSetEditSaveListener implements View.OnClickListener{

	final HYWXSetEditActivity activity;
	
	HYWXSetEditSaveListener(HYWXSetEditActivity t)
	{
		activity = t;
	}
	@Override
	public void onClick(View v) {
		String str = activity.editText.getText().toString();
		if(!TextUtils.isEmpty(str)){
			// A title equal to the nickname label writes the pet name; any other title writes the
			// autograph.
			if("昵称".equals(activity.titleText)){
				SmackService.myWXCardinfo.setPetname(str);
			}else{
				SmackService.myWXCardinfo.setAutograph(str);
			}
			// The flag tells SettingFragment the user info has changed before this screen closes.
			SettingFragment.isChangeUserInfo = true;
			activity.finish();
		}else{
			// For an empty signature nothing happens and the screen stays open; only an empty
			// nickname shows a warning.
			if("昵称".equals(activity.titleText)){
				Utils.showToast(activity.getApplicationContext(), "昵称不能为空.");
			}
		}
		
	}
}
