/*
 * Swipe-back operations that a hosting activity exposes through its SwipeBackLayout.
 */
package com.gardeto.hangyuntong.swipeback;

public abstract interface SwipeBackActivityBase {
	public abstract SwipeBackLayout getSwipeBackLayout();

	public abstract void scrollToFinishActivity();

	public abstract void setSwipeBackEnable(boolean paramBoolean);
}
