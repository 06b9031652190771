/*
 * Expandable list that draws a pinned copy of the current group's header above its rows. On every
 * scroll and layout, configureHeaderView asks the adapter (which must implement
 * IphoneTreeHeaderAdapter) whether the header is gone, visible or being pushed up, lets the
 * adapter fill it, and positions it; dispatchDraw then paints it over the list. Touches inside the
 * pinned header are consumed and turned into an expand or collapse of that group, and every
 * expand-state change is reported back to the adapter.
 */
package com.gardeto.hangyuntong.iphonetreeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组列表, 顶部固定显示当前分组的标题 (由 IphoneTreeHeaderAdapter 填写); 下一个分组上来时把它顶上去.
 * 点组标题展开/收起该组.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener {

	public interface IphoneTreeHeaderAdapter {
		int TREE_HEADER_GONE = 0;
		int TREE_HEADER_VISIBLE = 1;
		int TREE_HEADER_PUSHED_UP = 2;

		/** 第一行 (组 groupPosition, 子项 childPosition, 组行时为 -1) 在顶部时标题的状态 */
		int getTreeHeaderState(int groupPosition, int childPosition);

		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		/** 记下组的展开状态 (1 展开, 0 收起) */
		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);

		int getChildCount(int groupPosition);
	}

	private IphoneTreeHeaderAdapter headerAdapter;
	private View headerView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;
	private boolean headerTouched;

	public IphoneTreeView(Context context) {
		this(context, null);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	/** 固定在顶部的组标题视图 */
	public void setHeaderView(View view) {
		headerView = view;
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException unless the adapter also implements
		// IphoneTreeHeaderAdapter.
		headerAdapter = (IphoneTreeHeaderAdapter) adapter;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Reports the state the group is about to take, the opposite of its current one; returning
		// false lets the list's own expand or collapse run.
		headerAdapter.onHeadViewClick(groupPosition, isGroupExpanded(groupPosition) ? 0 : 1);
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is not a real child, so it is measured by hand and its size is kept for
			// layout, drawing and hit tests.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (headerView != null && headerAdapter != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (headerVisible) {
			// A touch counts as inside when it lies above the header's current bottom, which moves
			// up while the header is pushed, and within its measured width.
			boolean inHeader = event.getY() <= headerView.getBottom() && event.getX() <= headerWidth;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A tap needs both the down and the up inside the header; a down inside is
				// swallowed so the list below does not react.
				headerTouched = inHeader;
				if (inHeader) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (headerTouched && inHeader) {
					headerTouched = false;
					headerClicked();
					return true;
				}
				headerTouched = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/** 点顶部标题: 收起 (或展开) 当前组, 并回到组的位置 */
	private void headerClicked() {
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = ExpandableListView.getPackedPositionGroup(packed);
		if (isGroupExpanded(group)) {
			collapseGroup(group);
			headerAdapter.onHeadViewClick(group, 0);
		} else {
			expandGroup(group);
			headerAdapter.onHeadViewClick(group, 1);
		}
		// Scrolls back so the clicked group's own row is at the top.
		setSelectedGroup(group);
	}

	private void configureHeaderView(int firstVisiblePosition) {
		if (headerView == null || headerAdapter == null || getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0) {
			headerVisible = false;
			return;
		}
		long packed = getExpandableListPosition(firstVisiblePosition);
		int group = ExpandableListView.getPackedPositionGroup(packed);
		int child = ExpandableListView.getPackedPositionChild(packed);
		int state = headerAdapter.getTreeHeaderState(group, child);
		if (state == IphoneTreeHeaderAdapter.TREE_HEADER_GONE) {
			headerVisible = false;
			return;
		}
		int y = 0;
		int alpha = 255;
		if (state == IphoneTreeHeaderAdapter.TREE_HEADER_PUSHED_UP && getChildCount() > 0) {
			int bottom = getChildAt(0).getBottom();
			if (bottom < headerHeight) {
				// Example: headerHeight 60 and a first-row bottom of 20 give y = -40 and alpha =
				// 255 * 20 / 60 = 85, so the header slides up and fades as the next group arrives.
				y = bottom - headerHeight;
				alpha = 255 * (headerHeight + y) / headerHeight;
			}
		}
		headerAdapter.configureTreeHeader(headerView, group, child, alpha);
		// The header is laid out again only when its offset changed, which avoids redundant layout
		// passes.
		if (headerView.getTop() != y) {
			headerView.layout(0, y, headerWidth, headerHeight + y);
		}
		headerVisible = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
