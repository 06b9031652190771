/*
 * Lets the keyboard's Done key submit the login form. On IME_ACTION_DONE it hides the soft
 * keyboard from the focused view's window and calls submitLogin. Any other action returns false,
 * so the system handles it as usual.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/********************************************************
 * 内容摘要：处理登录界面输入框的确定按钮业务逻辑
*********************************************************/
class LoginEditorActionListener implements TextView.OnEditorActionListener {
	
	final LoginActivity activity;
	
	LoginEditorActionListener(LoginActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	
    	boolean handled = false;
    	
    	// 判断是否改变的输入法按钮为确定按钮
        if (actionId == EditorInfo.IME_ACTION_DONE) {
        
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        	// The focus check keeps the code from reading a window token when no view has focus.
        	if (imm.isActive() && activity.getCurrentFocus() != null) {	
        		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        	}
        	
        	// 提交登录
        	activity.submitLogin();
        	// Reporting the action as handled stops the default Done behaviour from also running.
        	handled = true;
        }
        
        return handled;
    }
}
