package com.gardeto.hangyuntong.utils;

import com.gardeto.hangyuntong.R;

/**
 * 联系人在线状态; 数据库里存序号 (offline 为0).
 */
public enum StatusMode {
	offline(-1),						// 离线: 不显示状态图标
	dnd(R.drawable.status_dnd),			// 请勿打扰
	xa(R.drawable.status_away),			// 长时间离开
	away(R.drawable.status_away),		// 离开
	available(R.drawable.status_online),	// 在线
	chat(R.drawable.status_online);		// 可以聊天

	private final int drawableId;

	StatusMode(int drawableId) {
		this.drawableId = drawableId;
	}

	/** 状态图标, -1 表示不显示 */
	public int getDrawableId() {
		return drawableId;
	}
}
