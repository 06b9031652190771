package com.gardeto.hangyuntong.map;

import com.gardeto.hangyuntong.utils.Utils;

/**
 * 定位用的常量.
 */
public class BaseLocationFound {
	/** 无效位置, 与 Utils.ERROR_POSITION 相同 */
	public static final double ERROR_POSITION = Utils.ERROR_POSITION;
}
