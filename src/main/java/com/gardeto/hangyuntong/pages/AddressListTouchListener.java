/*
 * Gives an address-list row press feedback by painting the touched view light grey on press and
 * clearing its background to transparent on release or cancel.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/********************************************************
 * 内容摘要：通讯录点击列表条目时的效果（变化为灰色）
*********************************************************/
class AddressListTouchListener implements View.OnTouchListener {

	final AdressListctivity activity;
	
	AddressListTouchListener(AdressListctivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
       	 switch (action) {
	       	 case MotionEvent.ACTION_DOWN: {
	       		v.setBackgroundColor(Color.rgb(222, 222, 222));
	       		break;
	       	 }
	       	 case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: {
	       		v.setBackgroundColor(Color.TRANSPARENT);
	       		break;
	       	 }
       	 }
		// Returning false leaves the touch unconsumed, so the row's own click handling still runs.
		return false;
	}

}
