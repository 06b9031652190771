/*
 * Reads and writes string and boolean values in the app-private SharedPreferences file named
 * hangyuntongSP. Each method fetches that file from the given Context. Getters return a default
 * when the key is absent: "" for strings, and false or true depending on the boolean method used.
 */
package com.gardeto.hangyuntong.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyUtils {
	
	public MyUtils() {}

	/**
	 * 获得用户Preferences
	 * @return 存储的字符串值
	 */
	public static String getSharePreferenceValue(Context context, String theKey) {
		SharedPreferences preferences = context.getSharedPreferences( "hangyuntongSP",
								Context.MODE_PRIVATE);
		String values = "";
		if (preferences != null) {
			values = preferences.getString(theKey, "" );
		}
		return values;
	}
	
	/**
	 * 存储用户Preferences
	 */
	public static void setSharePreferenceValue(Context context, String theKey, String values) {
		SharedPreferences preferences = context.getSharedPreferences( "hangyuntongSP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString( theKey, values );
	    // commit writes synchronously and returns whether it succeeded; that result is not checked
	    // here.
	    editor.commit();
	}
	
	/**
	 * 获得布尔型
	 */
	public static boolean getSharePreferenceBool(Context context, String theKey) {
		SharedPreferences preferences = context.getSharedPreferences( "hangyuntongSP",
								Context.MODE_PRIVATE);
		boolean values = false;
		if (preferences != null) {
			values = preferences.getBoolean(theKey, false );
		}
		return values;
	}
	
	/**
	 * 获得布尔型默认值为true
	 */
	public static boolean getSharePreferenceBoolDefValueTrue(Context context, String theKey) {
		// Same as getSharePreferenceBool except that a key never stored reads as true.
		SharedPreferences preferences = context.getSharedPreferences( "hangyuntongSP",
								Context.MODE_PRIVATE);
		boolean values = true;
		if (preferences != null) {
			values = preferences.getBoolean(theKey, true );
		}
		return values;
	}
	
	/**
	 * 存储布尔型
	 */
	public static void setSharePreferenceBool(Context context, String theKey, Boolean values) {
		SharedPreferences preferences = context.getSharedPreferences( "hangyuntongSP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// values is auto-unboxed, so passing null throws a NullPointerException before anything is
		// stored.
		editor.putBoolean( theKey, values );
	    editor.commit();
	}
	
}
