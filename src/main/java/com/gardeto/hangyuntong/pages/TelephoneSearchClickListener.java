package com.gardeto.hangyuntong.pages;

import android.view.View;

import com.gardeto.hangyuntong.adapter.PhoneListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索按钮的点击事件
 */
class TelephoneSearchClickListener implements View.OnClickListener {
	final TelephoneListActivity activity;
	TelephoneSearchClickListener(TelephoneListActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		String input = activity.searchInput.getText().toString().trim();
		if ("".equals(input)) {
			activity.loadPhoneList();
		} else {
			ArrayList<HashMap<String, String>> searchList = new ArrayList<HashMap<String, String>>();
			String[] pd = activity.phoneDirectoryData.split(";");
			for (int i = 0; i < activity.phoneList.size(); i++) {
				boolean isExist = false;
				String[] matchItems = pd[i].split(",");
				for (int j = 0; j < matchItems.length; j++) {
					if (matchItems[j].indexOf(input) != -1) {
						// 存在，则加入searchList
						isExist = true;
						break;
					}
				}

				if (isExist) {
					searchList.add(activity.phoneList.get(i));
				}
			}

			if (searchList == null || searchList.size() <= 0) {
				activity.emptyView.setText("未找到相应数据.");
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.phoneListView.setVisibility(View.GONE);
			} else {
				PhoneListAdapter currentAdaper = new PhoneListAdapter(activity, searchList);
				activity.phoneListView.setAdapter(currentAdaper);
				activity.emptyView.setVisibility(View.GONE);
				activity.phoneListView.setVisibility(View.VISIBLE);
			}
		}
	}

}
