/*
 * Click handler that shows the TTS wrapper's historyInfo list. An empty list gives a toast saying
 * there is no voice warning, and a single entry is shown as a toast. Several entries open a list
 * dialog titled "warning info" with a close button.
 */
package com.gardeto.hangyuntong.pages;

import android.app.AlertDialog;
import android.view.View;

import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;

class WarningHistoryClickListener implements View.OnClickListener {
	final MapActivity activity;

	WarningHistoryClickListener(MapActivity mapActivity) {
		activity = mapActivity;
	}

	public void onClick(View v) {
		// Any exception, including one from a null historyInfo, is swallowed and nothing is shown.
		try {
			ArrayList<String> list = activity.baiduTTSWrapper.historyInfo;
			if (list.size() > 0) {
				if (list.size() == 1) {
					Utils.showToast(activity.getApplicationContext(), list.get(0));
				} else {
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
							.setTitle("预警信息")
							.setItems(
									(String[]) list.toArray(new String[list
											.size()]),
									new WarningHistoryItemClickListener(this))
							.setNegativeButton("关闭",
									new WarningHistoryCloseListener(this));
					final AlertDialog dialog = builder.create();
					dialog.show();
				}
			} else {
				Utils.showToast(activity.getApplicationContext(), "无语音预警信息");
			}
		} catch (Exception ex) {
		}
	}
}
