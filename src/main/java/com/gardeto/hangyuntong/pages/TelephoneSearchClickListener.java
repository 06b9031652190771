/*
 * Filters contacts when search is clicked. An empty query reloads all contacts. Otherwise a
 * contact is kept if any comma-separated field of its record contains the query, and the matches
 * get a new adapter or an empty-data message.
 */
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
		String input = activity.searchEdit.getText().toString().trim();
		if ("".equals(input)) {
			activity.loadContacts();
		} else {
			ArrayList<HashMap<String, Object>> searchList = new ArrayList<HashMap<String, Object>>();
			// contactData holds one ';'-separated record per contact, in the same order as
			// contacts, so pd[i] is matched for contacts.get(i).
			String[] pd = activity.contactData.split(";");
			for (int i = 0; i < activity.contacts.size(); i++) {
				boolean isExist = false;
				String[] matchItems = pd[i].split(",");
				for (int j = 0; j < matchItems.length; j++) {
					// This is a case-sensitive substring test, so the query "13" matches the field
					// "0513".
					if (matchItems[j].indexOf(input) != -1) {
						// 存在，则加入searchList
						isExist = true;
						break;
					}
				}

				if (isExist) {
					searchList.add(activity.contacts.get(i));
				}
			}

			if (searchList == null || searchList.size() <= 0) {
				activity.emptyView.setText("未找到相应数据.");
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.phoneList.setVisibility(View.GONE);
			} else {
				PhoneListAdapter currentAdaper = new PhoneListAdapter(activity, searchList);
				activity.phoneList.setAdapter(currentAdaper);
				activity.emptyView.setVisibility(View.GONE);
				activity.phoneList.setVisibility(View.VISIBLE);
			}
		}
	}

}
