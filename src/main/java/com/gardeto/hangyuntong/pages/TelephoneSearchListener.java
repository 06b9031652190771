/*
 * Filters the phone list by the search box text. An empty key reloads all contacts. Otherwise,
 * each contact with any comma-separated field in its raw record that contains the key goes into a
 * new adapter. An empty result shows a not-found message instead of the list.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

import com.gardeto.hangyuntong.adapter.PhoneListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

class TelephoneSearchListener implements android.view.View.OnClickListener {

	final TelephoneListActivity activity;

	TelephoneSearchListener(final TelephoneListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View view) {

		final String key = activity.searchEdit.getText().toString().trim();

		if ("".equals(key)) {

			activity.loadContacts();

			return;
		}

		final ArrayList<HashMap<String, Object>> temList = new ArrayList<HashMap<String, Object>>();

		// contactData holds one semicolon-separated record per contact, read by the same index as
		// contacts, so record i must describe contacts.get(i).
		final String[] targetDatas = activity.contactData.split(";");

		for (int i = 0; i < activity.contacts.size(); i++) {

			boolean isFound = false;

			final String[] contactNodes = targetDatas[i].split(",");

			for (int j = 0; j < contactNodes.length; j++) {

				final String node = contactNodes[j];

				// The match is a case-sensitive substring test, so key 138 matches a field 13800.
				if (node.indexOf(key) != -1) {

					isFound = true;
					break;
				}
			}

			if (isFound) {

				temList.add(activity.contacts.get(i));
			}
		}

		if (temList != null && temList.size() > 0) {

			final PhoneListAdapter adapter = new PhoneListAdapter(activity,
					temList);
			activity.phoneList.setAdapter(adapter);

			activity.emptyView.setVisibility(android.view.View.GONE);
			activity.phoneList.setVisibility(android.view.View.VISIBLE);

		} else {

			activity.emptyView.setText("未找到相应数据.");
			activity.emptyView.setVisibility(android.view.View.VISIBLE);
			activity.phoneList.setVisibility(android.view.View.GONE);
		}
	}

}
