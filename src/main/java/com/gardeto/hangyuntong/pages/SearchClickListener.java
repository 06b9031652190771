/*
 * Starts a ship-name search from the map's search box. It hides the keyboard and rejects blank
 * input with a toast. Otherwise it shows a loading dialog on the activity and starts a
 * ShipNameSearchThread, passing it this listener.
 */
package com.gardeto.hangyuntong.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gardeto.hangyuntong.utils.Utils;

class SearchClickListener implements View.OnClickListener {

	final MapActivity activity;

	SearchClickListener(MapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 将键盘收起
		InputMethodManager imm1 = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus can be null when no view holds focus, so the window token is read only
		// when one does.
		if (imm1.isActive() && activity.getCurrentFocus() != null) {
			imm1.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// 判断文本框是否存在内容
		String searchTxtTemp = "";
		searchTxtTemp = activity.searchEditText.getText().toString().trim();
		if ("".equals(searchTxtTemp)) {
			Utils.showToast(activity, "请输入查询条件.");
		} else {
			// A dialog still showing from an earlier search is dismissed before the field is
			// replaced, so only one stays open.
			if (activity.loadingDialog != null
					&& activity.loadingDialog.isShowing())
				activity.loadingDialog.dismiss();
			// 显示正在加载
			activity.loadingDialog = ProgressDialog.show(activity, "加载数据",
					"正在查询船舶信息...");
			new ShipNameSearchThread(this).start();
		}
	}
}
