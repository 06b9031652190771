/*
 * Stand-in of the ArcGIS Android SDK's MapOnTouchListener, written for this project: set on a MapView
 * with setOnTouchListener, it turns touch events into a single tap, a long press, a drag (the map pans
 * with the finger) or a two-finger pinch (the map zooms about the fingers' midpoint), and fires the
 * MapView's listeners for them. A fling ends the drag; the map does not slide on. OnPanListener hears
 * the drags of touch events; onDragPointerMove/onDragPointerUp called by code only pan the map.
 */
package com.esri.android.map;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnPinchListener;

public class MapOnTouchListener implements View.OnTouchListener {
	private final MapView view;
	private final GestureDetector detector;
	private final int touchSlop;
	private MotionEvent down;
	private MotionEvent last;
	private boolean dragging;
	private boolean pinching;
	private double span;

	public MapOnTouchListener(Context context, MapView view) {
		this.view = view;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return !pinching && onSingleTap(e);
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (!pinching && !dragging)
					MapOnTouchListener.this.onLongPress(e);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return !pinching && MapOnTouchListener.this.onFling(e1, e2, velocityX, velocityY);
			}
		});
		detector.setOnDoubleTapListener(null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down = MotionEvent.obtain(event);
			last = down;
			dragging = false;
			pinching = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				pinching = true;
				span = span(event);
				pinch(event, 1, MotionEvent.ACTION_POINTER_DOWN);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (pinching) {
				if (event.getPointerCount() >= 2) {
					double s = span(event);
					double factor = span > 0 ? s / span : 1;
					span = s;
					pinch(event, factor, MotionEvent.ACTION_MOVE);
				}
			} else if (down != null && (dragging
					|| Math.hypot(event.getX() - down.getX(), event.getY() - down.getY()) > touchSlop)) {
				dragging = true;
				MotionEvent to = MotionEvent.obtain(event);
				OnPanListener l = view.onPanListener;
				if (l != null)
					l.prePointerMove(last.getX(), last.getY(), to.getX(), to.getY());
				onDragPointerMove(last, to);
				if (l != null)
					l.postPointerMove(last.getX(), last.getY(), to.getX(), to.getY());
				last = to;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (pinching && event.getPointerCount() == 2)
				pinch(event, 1, MotionEvent.ACTION_POINTER_UP);
			break;
		case MotionEvent.ACTION_UP:
			if (dragging && !pinching) {
				OnPanListener l = view.onPanListener;
				if (l != null)
					l.prePointerUp(last.getX(), last.getY(), event.getX(), event.getY());
				onDragPointerUp(last, MotionEvent.obtain(event));
				if (l != null)
					l.postPointerUp(last.getX(), last.getY(), event.getX(), event.getY());
			}
			break;
		}
		detector.onTouchEvent(event);
		return true;
	}

	/** Pans the map by the screen distance from one event to the other. */
	public boolean onDragPointerMove(MotionEvent from, MotionEvent to) {
		view.panBy(to.getX() - from.getX(), to.getY() - from.getY());
		return true;
	}

	/** The last step of a drag: pans by the distance left from one event to the other. */
	public boolean onDragPointerUp(MotionEvent from, MotionEvent to) {
		view.panBy(to.getX() - from.getX(), to.getY() - from.getY());
		return true;
	}

	public boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent point) {
		if (view.onLongPressListener != null)
			view.onLongPressListener.onLongPress(point.getX(), point.getY());
	}

	public boolean onSingleTap(MotionEvent point) {
		if (view.onSingleTapListener != null)
			view.onSingleTapListener.onSingleTap(point.getX(), point.getY());
		return true;
	}

	private static double span(MotionEvent event) {
		return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/** One step of a pinch: OnPinchListener's pre call, the zoom by factor, its post call. */
	private void pinch(MotionEvent event, double factor, int action) {
		float x1 = event.getX(0);
		float y1 = event.getY(0);
		float x2 = event.getX(1);
		float y2 = event.getY(1);
		OnPinchListener l = view.onPinchListener;
		if (l != null) {
			if (action == MotionEvent.ACTION_POINTER_DOWN)
				l.prePointersDown(x1, y1, x2, y2, factor);
			else if (action == MotionEvent.ACTION_MOVE)
				l.prePointersMove(x1, y1, x2, y2, factor);
			else
				l.prePointersUp(x1, y1, x2, y2, factor);
		}
		if (factor != 1)
			view.zoomBy(factor, (x1 + x2) / 2, (y1 + y2) / 2);
		if (l != null) {
			if (action == MotionEvent.ACTION_POINTER_DOWN)
				l.postPointersDown(x1, y1, x2, y2, factor);
			else if (action == MotionEvent.ACTION_MOVE)
				l.postPointersMove(x1, y1, x2, y2, factor);
			else
				l.postPointersUp(x1, y1, x2, y2, factor);
		}
	}
}
