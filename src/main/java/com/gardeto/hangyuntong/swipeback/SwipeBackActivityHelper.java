/*
 * Sets up swipe-to-close for an activity. onActivityCreate makes the window background transparent
 * and builds a SwipeBackLayout with a listener. onPostCreate moves the content into that layout,
 * so it must run after onActivityCreate. Translucency is switched through hidden Activity methods,
 * reached by reflection.
 */
package com.gardeto.hangyuntong.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 为 SwipeBackActivity 建立 SwipeBackLayout; 拖动时让界面透明, 露出下面的界面.
 */
public class SwipeBackActivityHelper {
	private final Activity activity;
	private SwipeBackLayout swipeBackLayout;

	public SwipeBackActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onActivityCreate() {
		// A transparent window lets what lies behind it show through once the content slides away.
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		swipeBackLayout = new SwipeBackLayout(activity);
		swipeBackLayout.addSwipeListener(new SwipeBackLayoutListener(this));
	}

	public void onPostCreate() {
		swipeBackLayout.attachToActivity(activity);
		// The window is set back to opaque right after attaching.
		convertActivityFromTranslucent();
	}

	public View findViewById(int id) {
		return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	/** Activity.convertToTranslucent 不是公开方法, 用反射调用; 不支持时界面保持不透明 */
	public void convertActivityToTranslucent() {
		// Matches by name only and passes null for every parameter, whatever their number. Only
		// the first method with that name is tried, and any failure is ignored.
		for (Method method : Activity.class.getDeclaredMethods()) {
			if (method.getName().equals("convertToTranslucent")) {
				try {
					method.setAccessible(true);
					method.invoke(activity, new Object[method.getParameterTypes().length]);
				} catch (Throwable e) {
				}
				return;
			}
		}
	}

	public void convertActivityFromTranslucent() {
		try {
			// A hidden method; where it is missing or fails, the exception is ignored and the
			// window stays as it is.
			Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
			method.setAccessible(true);
			method.invoke(activity);
		} catch (Throwable e) {
		}
	}
}
