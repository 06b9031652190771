/*
 * Holds one popup entry's display text, fixed at construction.
 */
package com.gardeto.hangyuntong.utils;

/**
 * 弹出列表的一项.
 */
public class AbMenuItem {
	private String text;

	public AbMenuItem(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
