/*
 * Sends the badge-count broadcast, naming this app's launcher activity as found in its launch
 * intent.
 */
package com.gardeto.hangyuntong.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标上的未读数 (支持 BADGE_COUNT_UPDATE 广播的桌面, 如三星).
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// With no launch activity there is nothing to name, so no broadcast is sent.
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		ComponentName launcher = launch.getComponent();
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		// Negative counts are sent as 0.
		intent.putExtra("badge_count", Math.max(count, 0));
		intent.putExtra("badge_count_package_name", launcher.getPackageName());
		intent.putExtra("badge_count_class_name", launcher.getClassName());
		context.sendBroadcast(intent);
	}
}
