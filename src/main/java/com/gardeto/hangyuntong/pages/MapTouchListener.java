/*
 * Wraps the map's default touch handling so that drags, flings and single taps unlock ship-list
 * drawing before the base class handles them. The end of a drag also clears the search unless a
 * centering move is in progress. Drag moves and long presses pass straight to the base class
 * unchanged.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Context;
import android.view.MotionEvent;

import com.esri.android.map.MapOnTouchListener;
import com.esri.android.map.MapView;

class MapTouchListener extends MapOnTouchListener {
	final MapActivity activity;

	MapTouchListener(final MapActivity act,
			final Context context, final MapView view) {
		super(context, view);
		activity = act;
	}

	@Override
	public boolean onDragPointerMove(MotionEvent from, MotionEvent to) {
		return super.onDragPointerMove(from, to);
	}

	@Override
	public boolean onDragPointerUp(MotionEvent from, MotionEvent to) {
		
		if (!activity.isCentering)
			activity.clearSearch();
		
		activity.drawGraphic.islockdrawshiplist = false;
		
		// Resetting after the check means that only the drag ending a centering move skips the
		// search clear.
		activity.isCentering = false;
		
		return super.onDragPointerUp(from, to);
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1,
			float arg2, float arg3) {

		activity.drawGraphic.islockdrawshiplist = false;
		
		return super.onFling(arg0, arg1, arg2, arg3);
	}

	@Override
	public void onLongPress(MotionEvent point) {
		super.onLongPress(point);
	}

	@Override
	public boolean onSingleTap(MotionEvent point) {

		activity.drawGraphic.islockdrawshiplist = false;
		
		return super.onSingleTap(point);
	}
}
