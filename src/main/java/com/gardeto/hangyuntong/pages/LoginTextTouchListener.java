/*
 * Gives the register and lost-password text links press feedback. On press it saves the view's
 * current text colors and turns the text white. On release or cancel it restores the saved colors.
 */
package com.gardeto.hangyuntong.pages;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/********************************************************
 * 内容摘要：处理注册、找回密码项的触碰事件
*********************************************************/
class LoginTextTouchListener implements View.OnTouchListener {
	
	final LoginActivity activity;
	
	LoginTextTouchListener(LoginActivity activity) {
		this.activity = activity;
		this.textColors = null;
	}
	
	/**
	 * Holds the colors saved at the last press. It is null until the first press, so an up or
	 * cancel with no earlier down changes nothing.
	 */
	private ColorStateList textColors;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
       	 int action = event.getAction();
       	 switch (action) {
       	 case MotionEvent.ACTION_DOWN:
       		 {
       			 // 记录原有的文字颜色
       			 TextView tv = ((TextView)v);
       			 this.textColors = tv.getTextColors();
       			 
       			 // 改变文字颜色为白色
           		 tv.setTextColor(Color.WHITE);
           		 break;
       		 }
       	 case MotionEvent.ACTION_UP:
       	 case MotionEvent.ACTION_CANCEL:
       		 {
       			 // 恢复原有的文字颜色
       			 if (this.textColors != null) {
	       			 TextView tv = ((TextView)v);
	        		 tv.setTextColor(this.textColors);
       			 }
       			 break;
       		 }
       	 }
		// Returning false keeps the touch unconsumed, so the link's click listener still runs.
		return false;
	}
}
