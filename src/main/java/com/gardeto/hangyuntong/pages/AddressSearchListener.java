/*
 * Filters the activity's selectedContacts list by the text in searchEditText and shows the result
 * in contactListView through a new AdressListAdapter. The last applied keyword is kept in
 * activity.searchKeyword, so pressing search again with unchanged trimmed text does nothing.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

import com.gardeto.hangyuntong.adapter.AdressListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

class AddressSearchListener implements View.OnClickListener {
    final AdressListctivity activity;

    AddressSearchListener(AdressListctivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {

        String keyword = activity.searchEditText.getText().toString().trim();
        if (activity.searchKeyword.equals(keyword)) {
            return;
        }

        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        // An empty keyword shows the whole list, passing the same list object rather than a
        // filtered copy.
        if ("".equals(keyword)) {
            data = activity.selectedContacts;
        } else {
            if (activity.selectedContacts == null) {
                return;
            }

            for (int i = 0; i < activity.selectedContacts.size(); i++) {
                HashMap<String, Object> map = (HashMap<String, Object>) activity.selectedContacts.get(i);
                // Matching is a substring test over the id, username, name and pname fields joined
                // with commas; for example keyword "zh" keeps a contact whose name contains "zh".
                String username = String.valueOf((String) map.get("id")) + "," + (String) map.get("username") + "," + (String) map.get("name") + "," + (String) map.get("pname");
                if (username.indexOf(keyword) == -1) {
                    continue;
                }
                data.add(map);
            }
        }
        if (activity.selectedContacts != null) {
            // 生成适配器的Item和动态数组对应的元素
            AdressListAdapter adapter = new AdressListAdapter(activity, data);
            activity.contactListView.setAdapter(adapter);
            // The keyword is stored only after the adapter is set, so a null contact list leaves
            // the old keyword in place.
            activity.searchKeyword = keyword;
        }

    }
}
