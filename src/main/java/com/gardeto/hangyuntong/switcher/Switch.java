/*
 * Adds nothing to the platform Switch; its two constructors pass straight through to it.
 */
package com.gardeto.hangyuntong.switcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置界面用的开关.
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
