/*
 * Immutable holder for one main-screen icon: its layout top margin and the view and resource ids
 * for its outer layout, image and text, all set once through the constructor.
 */
package com.gardeto.hangyuntong.utils;

/**
 * 主界面的一个图标: 外层布局, 图片和文字的id及资源.
 */
public class MainIcon {
	private int lineLayoutTopMargin;
	private int lineLayoutId;
	private int imageViewId;
	private int imageViewResourceId;
	private int textViewId;
	private int textViewResourceId;

	/**
	 * All six arguments are ints, so swapped arguments still compile; keep the order: margin,
	 * layout id, image view id, image resource, text view id, text resource.
	 */
	public MainIcon(int lineLayoutTopMargin, int lineLayoutId, int imageViewId,
			int imageViewResourceId, int textViewId, int textViewResourceId) {
		this.lineLayoutTopMargin = lineLayoutTopMargin;
		this.lineLayoutId = lineLayoutId;
		this.imageViewId = imageViewId;
		this.imageViewResourceId = imageViewResourceId;
		this.textViewId = textViewId;
		this.textViewResourceId = textViewResourceId;
	}

	public int getLineLayoutTopMargin() {
		return lineLayoutTopMargin;
	}

	public int getLineLayoutId() {
		return lineLayoutId;
	}

	public int getImageViewId() {
		return imageViewId;
	}

	public int getImageViewResourceId() {
		return imageViewResourceId;
	}

	public int getTextViewId() {
		return textViewId;
	}

	public int getTextViewResourceId() {
		return textViewResourceId;
	}
}
