package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

/** 
 * @Description:  确认退出
 */
class MapExitConfirmListener implements DialogInterface.OnClickListener {
	final MapActivity activity;
	MapExitConfirmListener(MapActivity mapAct){
		activity=mapAct;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.free();
		activity.finish();
		dialog.dismiss();
		Utils.exit(activity, LoginActivity.userName);
	}
};
