/*
 * A ListView subclass that turns a horizontal drag on a row into a sideways slide of that row's
 * front view, and routes item clicks by whether the row is open. A down event (startGesture)
 * records the touch point, the row's front view and the width to reveal. Each later move is tested
 * with startsSwipe, and once that passes, onTouchEvent drives front's translationX until the
 * finger lifts. The fields downX, downY, front, revealWidth, startTranslation and swiping hold
 * that one gesture's state between these calls.
 */
package com.gardeto.hangyuntong.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可左滑的列表. 每行的根布局有两个子视图: 第一个是背景 (如删除按钮, 靠右), 第二个是盖在上面的前景.
 * 向左滑动前景, 露出背景里最后一个视图 (删除按钮) 那么宽; 点行时, 行关着是点前景, 开着是点背景,
 * 交给 BaseSwipeListViewListener. 行里的按钮不取焦点, 所以点行总能点到.
 */
public class SwipeListView extends ListView {
	private BaseSwipeListViewListener swipeListener;
	private final int touchSlop;
	private float downX, downY;
	private boolean swiping;
	private View front;
	/**
	 * Width of the background's last child (or of the whole background): the farthest the front
	 * may move left.
	 */
	private int revealWidth;
	/**
	 * Front's translation at the down event, so dragging an already open row starts from its open
	 * position.
	 */
	private float startTranslation;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				// FOCUS_BLOCK_DESCENDANTS is set on each row as it is attached, so focusable
				// children cannot take the touch that ListView needs to fire onItemClick.
				if (child instanceof ViewGroup) {
					((ViewGroup) child).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (swipeListener == null) {
					return;
				}
				View rowFront = frontOf(view);
				// A row counts as open when its front has any nonzero translation, so a row caught
				// mid-slide also reports a back click.
				if (rowFront != null && rowFront.getTranslationX() != 0) {
					swipeListener.onClickBackView(position);
				} else {
					swipeListener.onClickFrontView(position);
				}
			}
		});
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		swipeListener = listener;
	}

	/** 关上所有滑开的行 */
	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++) {
			View rowFront = frontOf(getChildAt(i));
			if (rowFront != null) {
				// Only rows currently attached as children are reset.
				rowFront.setTranslationX(0);
			}
		}
	}

	private static View frontOf(View row) {
		// Rows with fewer than two children have no front, so gestures and clicks on them behave
		// as on a plain list row.
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
			return ((ViewGroup) row).getChildAt(1);
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startGesture(event);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !swiping && startsSwipe(event)) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!swiping && event.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(event)) {
			// the list stops treating this gesture as a click or a scroll
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(event);
		}
		// Example with revealWidth 200: from closed, a drag of -150 gives -150, a drag of -300
		// clamps to -200 and a drag of +50 clamps to 0; from open (-200), a drag of +120 gives
		// -80.
		float translation = Math.max(-revealWidth, Math.min(0, startTranslation + event.getX() - downX));
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			front.setTranslationX(translation);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Closing every row first and only then setting this one leaves at most one attached
			// row open.
			closeOpenedItems();
			// The row snaps open only past half the reveal width: with 200, a release at -150
			// opens it to -200, and a release at -80 closes it to 0.
			front.setTranslationX(translation < -revealWidth / 2f ? -revealWidth : 0);
			swiping = false;
			break;
		}
		return true;
	}

	private void startGesture(MotionEvent event) {
		downX = event.getX();
		downY = event.getY();
		swiping = false;
		int position = pointToPosition((int) downX, (int) downY);
		// pointToPosition gives an adapter position, and subtracting the first visible position
		// turns it into a child index. INVALID_POSITION means no row, so front becomes null and no
		// swipe can start.
		View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		front = frontOf(row);
		if (front != null) {
			View back = ((ViewGroup) row).getChildAt(0);
			// When the background is a group, only its last child sets how far the row opens.
			if (back instanceof ViewGroup && ((ViewGroup) back).getChildCount() > 0) {
				back = ((ViewGroup) back).getChildAt(((ViewGroup) back).getChildCount() - 1);
			}
			revealWidth = back.getWidth();
			startTranslation = front.getTranslationX();
		}
	}

	/** 横向移动超过 touchSlop 并多于纵向时开始滑动 */
	private boolean startsSwipe(MotionEvent event) {
		float dx = event.getX() - downX;
		// Sets swiping as a side effect. Example with touchSlop 16: dx -20 and dy 5 start a swipe;
		// dx -20 and dy 30 do not, which leaves the list free to scroll.
		swiping = front != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY);
		return swiping;
	}
}
