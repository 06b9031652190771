/*
 * Wraps an activity's content view in a FrameLayout where a ViewDragHelper drags it rightward from
 * the left edge. A drag starts only at that edge. The content is clamped between 0 and its width,
 * and its position becomes scrollPercent. Listeners hear the edge touch, the first crossing of the
 * 30% threshold, and each drag state change. On release the view settles fully open or back at 0,
 * and reaching 100% finishes the activity without an animation.
 */
package com.gardeto.hangyuntong.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 包住界面内容: 从左边缘向右拖过三成宽度 (或快速甩动) 松手后关闭界面.
 */
public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
	/**
	 * A fraction of the width: on 1080 px wide content the threshold is 324 px.
	 */
	private static final float SCROLL_THRESHOLD = 0.3f;

	public interface SwipeListener {
		void onEdgeTouch(int edgeFlag);

		void onScrollOverThreshold();

		void onScrollStateChange(int state, float scrollPercent);
	}

	private final ViewDragHelper dragHelper;
	private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
	private Activity activity;
	private View contentView;
	private boolean enable = true;
	private float scrollPercent;
	/**
	 * Makes onScrollOverThreshold fire once per drag; it is reset on each edge touch.
	 */
	private boolean overThreshold;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		// Only left-edge touches are tracked.
		dragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
	}

	public void setEnableGesture(boolean enable) {
		this.enable = enable;
	}

	public void addSwipeListener(SwipeListener listener) {
		listeners.add(listener);
	}

	/** 把界面的内容移进本布局 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		// Reads the theme's window background, so the moved content keeps it against the now
		// transparent window.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child, which holds the activity content, moves under this layout, and
		// this layout takes its place in the decor.
		View decorChild = decor.getChildAt(0);
		if (background != 0) {
			decorChild.setBackgroundResource(background);
		}
		decor.removeView(decorChild);
		addView(decorChild);
		contentView = decorChild;
		decor.addView(this);
	}

	/** 把内容滑出屏幕并关闭界面 */
	public void scrollToFinishActivity() {
		// Set first, so this programmatic slide does not report a threshold crossing.
		overThreshold = true;
		// Slides to full width; onViewPositionChanged then reaches 100% and finishes the activity.
		dragHelper.smoothSlideViewTo(contentView, contentView.getWidth(), 0);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled or not yet attached, touches reach children as usual.
		if (!enable || contentView == null) {
			return false;
		}
		return dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable || contentView == null) {
			return false;
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		// Keeps the settle animation running frame by frame until the helper reports it done.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View view, int pointerId) {
			boolean edgeTouched = dragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
			if (edgeTouched) {
				overThreshold = false;
				for (SwipeListener listener : listeners) {
					listener.onEdgeTouch(EDGE_LEFT);
				}
			}
			// Listeners hear any left-edge touch, but only the attached content can be captured.
			return view == contentView && edgeTouched;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A positive range marks the child as draggable horizontally, which the helper needs
			// to intercept drags started over child views.
			return 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Clamped to 0..width: left -20 gives 0, and left 2000 on a 1080 px view gives 1080.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// A zero width would divide by zero, so it counts as 0%.
			scrollPercent = changedView.getWidth() == 0 ? 0 : (float) left / changedView.getWidth();
			if (scrollPercent >= SCROLL_THRESHOLD && !overThreshold) {
				overThreshold = true;
				for (SwipeListener listener : listeners) {
					listener.onScrollOverThreshold();
				}
			}
			// Finishes once the content is fully off screen, with no exit animation; isFinishing
			// stops a second finish.
			if (scrollPercent >= 1 && !activity.isFinishing()) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any rightward fling closes; with zero velocity the drag must be past 30%. For
			// example, a release at 40% with no fling closes, and any leftward fling returns to 0.
			boolean close = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD);
			dragHelper.settleCapturedViewAt(close ? releasedChild.getWidth() : 0, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			for (SwipeListener listener : listeners) {
				listener.onScrollStateChange(state, scrollPercent);
			}
		}
	}
}
