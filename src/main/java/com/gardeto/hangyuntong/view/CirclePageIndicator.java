/*
 * Draws a row of page dots for a ViewPager: a stroked circle for each adapter page, centred and
 * spaced three radii apart, with a filled circle over the current page. setViewPager makes this
 * view the pager's page-change listener, so onPageSelected keeps currentPage in step and redraws.
 * The caller's own listener gets all three pager callbacks after that.
 */
package com.gardeto.hangyuntong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的页码圆点: 每页一个空心圆, 当前页实心.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private ViewPager viewPager;
	/**
	 * The caller's listener; the pager's listener slot is taken by this view.
	 */
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private final float radius;
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dot radius is 4 dp and the stroke is a third of it, so density 2.0 gives an 8 px radius
		// and a stroke of about 2.67 px.
		radius = 4 * context.getResources().getDisplayMetrics().density;
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.GRAY);
		strokePaint.setStrokeWidth(radius / 3);
		fillPaint.setColor(Color.DKGRAY);
	}

	/**
	 * Returns zero while no pager or adapter is attached, and onDraw then draws nothing.
	 */
	private int getPageCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float step = radius * 3;
		// Centres the row of dot centres: with width 200, radius 8 and 3 pages, step is 24 and the
		// first dot sits at (200 - 48) / 2 = 76.
		float left = (getWidth() - step * (count - 1)) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + step * i, cy, radius, strokePaint);
		}
		canvas.drawCircle(left + step * currentPage, cy, radius, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Asks for one step per page, at least one step when there are no pages, plus padding.
		int width = (int) (radius * 3 * Math.max(count, 1) + getPaddingLeft() + getPaddingRight());
		int height = (int) (radius * 3 + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager to have run first, because viewPager is used here directly.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Remeasures because the measured width depends on the page count.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
