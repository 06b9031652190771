/*
 * Swaps the clear-text ImageButton's picture while it is held: login_clear_text1 on press, then
 * login_clear_text again on release or cancel. The view must be an ImageButton, because it is cast
 * without a check.
 */
package com.gardeto.hangyuntong.pages;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.gardeto.hangyuntong.R;

/********************************************************
 * 内容摘要：处理清空按钮触碰事件
*********************************************************/
class LoginImageButtonTouchListener implements View.OnTouchListener {
	
	final LoginActivity activity;
	
	LoginImageButtonTouchListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
       	 int action = event.getAction();
       	 switch (action) {
       	 case MotionEvent.ACTION_DOWN:
       		 {
       			 // 改变按钮图片
           		((ImageButton)v).setImageResource(R.drawable.login_clear_text1);
           		break;
       		 }
       	 case MotionEvent.ACTION_UP:
       	 case MotionEvent.ACTION_CANCEL:
       		 {
       			 // 恢复按钮图片
       			 ((ImageButton)v).setImageResource(R.drawable.login_clear_text);
       			 break;
       		 }
       	 }
		// Returning false leaves the touch unconsumed, so the clear-text click listener still
		// runs.
		return false;
	}
}
