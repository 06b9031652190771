/*
 * Stand-in of the Baidu map SDK's initializer, written for this project: the app uses no Baidu map, so
 * there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
