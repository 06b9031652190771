/*
 * Swaps the login ImageButton's picture while it is held: login_button1 on press, then
 * login_button again on release or cancel. The view must be an ImageButton, because it is cast
 * without a check.
 */
package com.gardeto.hangyuntong.pages;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.gardeto.hangyuntong.R;

/********************************************************
 * 内容摘要：处理登录按钮的触碰效果
*********************************************************/
class LoginButtonImageTouchListener implements View.OnTouchListener {
	
	final LoginActivity activity;
	
	LoginButtonImageTouchListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
       	 int action = event.getAction();
       	 switch (action) {
       	 case MotionEvent.ACTION_DOWN:
       		 {
       			 // 改变按钮图片
           		((ImageButton)v).setImageResource(R.drawable.login_button1);
           		break;
       		 }
       	 case MotionEvent.ACTION_UP:
       	 case MotionEvent.ACTION_CANCEL:
       		 {
       			 // 恢复按钮图片
       			 ((ImageButton)v).setImageResource(R.drawable.login_button);
       			 break;
       		 }
       	 }
		// Returning false leaves the event unconsumed, so the button's click listener still fires
		// and submits the login.
		return false;
	}
}
