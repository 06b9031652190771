/*
 * Detects vertical pull gestures on a ListView by comparing the finger's up position with its down
 * position. A long enough downward drag while the first row is fully shown calls onRefresh, then
 * no more refreshes start until stopRefresh clears the flag. A long enough upward drag at the last
 * row calls onLoadMore when that is enabled. Normal scrolling still goes through ListView.
 */
package com.gardeto.hangyuntong.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 聊天记录列表: 在顶部下拉时刷新 (onRefresh), 允许时在底部上拉加载更多 (onLoadMore).
 */
public class MsgListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private float downY;
	private final int pullDistance;

	public MsgListView(Context context) {
		this(context, null);
	}

	public MsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pull threshold is four touch slops; a slop of 8 px gives 32 px.
		pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** 刷新结束 */
	public void stopRefresh() {
		refreshing = false;
	}

	public void scrollListViewToBottom() {
		// Posted so the jump runs after the current UI work, such as layout for newly added rows.
		post(new Runnable() {
			@Override
			public void run() {
				if (getAdapter() != null && getCount() > 0) {
					setSelection(getCount() - 1);
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Also records the down point here, since a child may consume ACTION_DOWN before
			// onTouchEvent sees it.
			downY = event.getY();
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = event.getY() - downY;
			if (listener != null) {
				if (dy > pullDistance && !refreshing && isAtTop()) {
					refreshing = true;
					listener.onRefresh();
				} else if (-dy > pullDistance && pullLoadEnable && isAtBottom()) {
					listener.onLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private boolean isAtTop() {
		// Counts as top only when the first child starts at or below the top padding, that is, not
		// scrolled partway.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean isAtBottom() {
		return getLastVisiblePosition() == getCount() - 1;
	}
}
