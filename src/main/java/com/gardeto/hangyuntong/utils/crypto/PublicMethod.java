/*
 * Static helpers: a grayscale conversion with a small cache, the calendar-day difference between
 * two dates, a flat-earth distance between coordinates, and reachability checks that either log
 * from a background thread or run ping synchronously.
 */
package com.gardeto.hangyuntong.utils.crypto;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PublicMethod {

	/**
	 * Maps each source bitmap to its gray copy. It is cleared completely once it reaches 100
	 * entries, so it never holds more than 100.
	 */
	private static HashMap grayCache = new HashMap();

	public static Bitmap GrayBitMap(Bitmap bitmap) {
		if (grayCache.size() >= 100) {
			grayCache.clear();
		}
		if (grayCache.containsKey(bitmap)) {
			return (Bitmap) grayCache.get(bitmap);
		}
		int color, g, r, b;
		// copy gives a mutable ARGB_8888 bitmap, so setPixel works and the source is left
		// unchanged.
		Bitmap bmpDest = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (null != bmpDest) {
			for (int i = 0; i < bmpDest.getWidth(); i++) {
				for (int j = 0; j < bmpDest.getHeight(); j++) {
					color = bmpDest.getPixel(i, j);
					r = (color & 0x00FF0000) >> 16;
					g = (color & 0x0000FF00) >> 8;
					b = color & 0x000000FF;
					// Weighted luminance: r=200, g=100, b=50 gives 60+59+5.5=124.5, which
					// truncates to 124.
					int gray = (int) ((float) r * 0.3 + (float) g * 0.59 + (float) b * 0.11);
					// 保留原像素的透明度
					color = (color & 0xFF000000) | gray << 16 | gray << 8 | gray;
					bmpDest.setPixel(i, j, color);
				}
			}
		}

		grayCache.put(bitmap, bmpDest);

		return bmpDest;
	}

	@SuppressLint("SimpleDateFormat")
	public static int daysBetween(Date date1, Date date2) throws ParseException {
		long between_days = 0;

		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and then parsing through yyyy-MM-dd drops the time of day, so 23:59 and 00:01
		// the next day count as 1 day apart.
		date1 = sd.parse(sd.format(date1));
		date2 = sd.parse(sd.format(date2));

		Calendar cal = Calendar.getInstance();
		cal.setTime(date1);
		long time1 = cal.getTimeInMillis();

		cal.setTime(date2);
		long time2 = cal.getTimeInMillis();

		// Rounding absorbs a daylight-saving hour, so a 23-hour span still counts as 1 day.
		between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

		return Integer.parseInt(String.valueOf(between_days));
	}

	public static double getDistance(double lng1, double lat1, double lng2,
			double lat2) {

		// Earth radius in metres. Longitude degrees are scaled by the cosine of the mean latitude
		// and treated as flat, which suits short distances. One degree of latitude gives about
		// 111,196 m.
		double R = 6.371229E06;
		double PI = Math.PI;

		return Math.hypot(PI * (lng2 - lng1) * R * Math.cos((lat2 + lat1)
				/ 2.0 * PI / 180)
				/ 180, PI * (lat2 - lat1) * R / 180);
	}

	/*
	 * IP可达性测试方法
	 */
	public static void isIPReachable(String ip) {
		// Returns at once; the result only reaches the log written by the thread.
		ReachabilityThread testThread = new ReachabilityThread(ip);
		testThread.start();
	}

	/**
	 * ping指定地址
	 * 
	 * @param strAddress
	 *            将要ping的地址
	 * @return 可达性结果 "true" 表示可以ping通， "false"表示不能ping通
	 */

	public static boolean ping(String strAddress) {

		boolean result = true;
		// -c 1 sends one echo request. Success means some output line contains TTL, matched
		// case-insensitively.
		String ip = "ping -c 1 " + strAddress;
		Runtime run = Runtime.getRuntime();
		Process proc = null;
		try {
			proc = run.exec(ip);
			InputStream instr = proc.getInputStream();
			InputStreamReader insr = new InputStreamReader(instr);
			BufferedReader br = new BufferedReader(insr);
			// Becomes false only after the process starts; an IOException also yields false.
			result = false;
			String text;
			while ((text = br.readLine()) != null) {
				if (text.toUpperCase().contains("TTL")) {
					result = true;
					break;
				}
			}
			instr.close();
			insr.close();
			br.close();
			if (result) {
				System.out.println("ping 通  ...");
			} else {
				System.out.println("ping 不通...");
			}

		} catch (IOException e) {
			System.out.println(e);
			result = false;
		} finally {
			if (proc != null) {
				proc.destroy();
			}
		}

		return result;
	}
}
