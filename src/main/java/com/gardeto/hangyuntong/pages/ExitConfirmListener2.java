package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

/** 
 * @Description:  确认退出
 */
class ExitConfirmListener2 implements DialogInterface.OnClickListener {
	final MapActivity activity;
	ExitConfirmListener2(MapActivity mapAct){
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
