/*
 * Reads and writes boolean settings in the app's default shared preferences; setPrefBoolean
 * commits synchronously, so the value is on disk when it returns.
 */
package com.gardeto.hangyuntong.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 聊天设置 (默认首选项文件).
 */
public class PreferenceUtils {

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
