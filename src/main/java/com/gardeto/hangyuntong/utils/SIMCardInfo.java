/*
 * Reads the device ID, the SIM's line-1 number and the preferred APN name through the
 * TelephonyManager fetched once in the constructor; getDXPhoneNum checks the APN name before it
 * returns the device ID.
 */
package com.gardeto.hangyuntong.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class SIMCardInfo {
	
	public static String CTWAP = "ctwap";// 联通，电信wap接入点
	public static String CTNET = "ctnet";// 电信net接入点
	
	private TelephonyManager telephonyManager;
	private static Uri preferredApnUri = Uri.parse("content://telephony/carriers/preferapn");

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

	}
	private String getDeviceId() {
		return telephonyManager.getDeviceId();
	}

	/**
	 * Takes the apn column of the first row from the preferred-APN query and maps it by prefix to
	 * CTNET or CTWAP, testing CTNET first. A null cursor, no rows or any other name give an empty
	 * string, and the cursor is closed in finally even if reading throws.
	 */
	private String getApnType(Context context) {
		Cursor currentApn = context.getContentResolver().query(
				preferredApnUri, null, null, null, null);
		if (currentApn == null) {
			return "";
		}
		String user = null;
		try {
			if (currentApn.moveToFirst()) {
				user = currentApn.getString(currentApn
						.getColumnIndex("apn"));
			}
		} finally {
			currentApn.close();
		}

		if (user != null) {
			if (user.startsWith(CTNET)) {
				return CTNET;
			}
			if (user.startsWith(CTWAP)) {
				return CTWAP;
			}
		}
		return "";
	}

	/** 获取设备号 */
	public String getDXPhoneNum(Context context) {
		// The device ID is returned only when the APN lookup matched neither prefix.
		if (getApnType(context) == "") {
			String deviceID = getDeviceId();
			if (deviceID != "") {
				return deviceID;
			}
		}
		return "";
	}
	/** 获取SIM卡的手机号 */
	public String getNativePhoneNumber() {
		String NativePhoneNumber = telephonyManager.getLine1Number();
		// A null line number becomes an empty string, so callers never receive null.
		if (NativePhoneNumber == null) {
			return "";
		} else {
			return NativePhoneNumber.trim();
		}
	}

}
