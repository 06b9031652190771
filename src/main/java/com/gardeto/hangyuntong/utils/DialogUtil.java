/*
 * Builds the app's dialogs and reads the screen size. getLoginDialog makes a non-cancelable
 * waiting dialog at 60% of screen width with a fixed message. getMenuDialog wraps a
 * caller-supplied view in a full-width dialog anchored to the bottom with a custom window
 * animation. Both take their width from getScreenWidth, which reads the default display's metrics
 * through the activity's window manager.
 */
package com.gardeto.hangyuntong.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

/**
 * 对话框生成工具
 */
public class DialogUtil {
	
	/**
	 * 用于页面加载时的等待框
	 * @param activity 调用的页面Activity
	 */
	public static Dialog getLoginDialog( Activity activity ) {
		Dialog dialog = new Dialog( activity, R.style.CustomProgressDialog );
		dialog.setCancelable( false ); // 系统界面按键失效
		dialog.setContentView( R.layout.dialog_login );
		// For example, a 1080-pixel-wide screen gives a 648-pixel dialog; the cast drops any
		// fraction.
		dialog.getWindow().getAttributes().width = (int)(DialogUtil.getScreenWidth( activity ) * 0.6);
		TextView msg = (TextView) dialog.findViewById(R.id.waitingMsg);
		msg.setText( R.string.loding_waiting );
		return dialog;
	}
	/**
	 * 用于生产Menu菜单的dialog
	 * @param activity 调用的页面Activity
	 * @param view 自定义的菜单view
	 */
	public static Dialog getMenuDialog( Activity activity, View view ) {
		Dialog dialog = new Dialog( activity, R.style.DialogStyleBottom );
		dialog.setContentView( view );
		Window window = dialog.getWindow();
		// Full screen width, so the menu spans edge to edge along the bottom.
		window.getAttributes().width = DialogUtil.getScreenWidth( activity );
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations( R.style.mystyle );
		return dialog;
	}
	
	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth( Activity activity ) {
	    DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics( dm );
		return dm.widthPixels;
	}
	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight( Activity activity ) {
	    // Same lookup as getScreenWidth, returning the height instead.
	    DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics( dm );
		return dm.heightPixels;
	}
}
