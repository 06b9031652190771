/*
 * ScrollView whose scrolling stays off until setCanScroll(true). While it is off, the view neither
 * intercepts touches from its children nor consumes them itself.
 */
package com.gardeto.hangyuntong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoScrollScrollView extends ScrollView {
	private boolean canScroll=false;
	public NoScrollScrollView(Context context) {
		super(context);
	}
	public NoScrollScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NoScrollScrollView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With scrolling off this returns false, so the event goes back to the parent. Both switch
		// branches behave the same way.
		boolean result=canScroll;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(canScroll){
				result=super.onTouchEvent(ev);
			}
			break;
		default:
			if(canScroll){
				result=super.onTouchEvent(ev);
			}
			break;
		}
		return result;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canScroll) { 
			return false;
	    } 
	    return super.onInterceptTouchEvent(ev);
	}
	public void setCanScroll(boolean isCan){
		this.canScroll=isCan;
	}
}
