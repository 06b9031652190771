/*
 * Handles message 1 on the search screen once a search has finished, turning the raw reply in
 * activity.keyword into the result list. An empty reply, or one containing anyType, means no
 * match. A reply containing the web service failure text shows a load error. Any other reply is
 * split on semicolons into shipNames and shown as a single-choice list with the first row
 * preselected.
 */
package com.gardeto.hangyuntong.map;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeto.hangyuntong.utils.Utils;

class SearchResultHandler extends Handler {
    final SearchShipActivity activity;

    SearchResultHandler(SearchShipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            boolean isNotShow = true;

            // isNotShow stays true for empty or anyType replies, which leads to the not-found
            // message below.
            if (!"".equals(activity.keyword)
                    && activity.keyword.indexOf("anyType") == -1) {
                if (activity.keyword.indexOf("调用WebService失败") != -1) {
                    activity.searchTitle.setText("数据获取失败.");
                    activity.searchTitle.setVisibility(TextView.VISIBLE);
                    activity.resultList.setVisibility(ListView.GONE);
                    isNotShow = false;
                } else {
                    // For example, "A;B" gives two rows, while a keyword made only of semicolons
                    // splits to an empty array and falls through to not-found.
                    activity.shipNames = activity.keyword.split(";");
                    // 需要显示
                    if (activity.shipNames.length > 0) {
                        isNotShow = false;

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                activity,
                                android.R.layout.simple_list_item_single_choice,
                                activity.shipNames);
                        activity.resultList.setAdapter(adapter);
                        activity.resultList
                                .setOnItemClickListener(new SearchResultItemClickListener(this));
                        activity.resultList
                                .setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        // Row 0 is checked and selectedIndex is set to 0, so a selection exists
                        // before any tap; SearchResultItemClickListener replaces it when a row is
                        // tapped.
                        activity.resultList.setItemChecked(0, true);

                        activity.selectedIndex = 0;

                        activity.searchTitle.setVisibility(TextView.GONE);
                        activity.resultList.setVisibility(ListView.VISIBLE);
                    }
                }
            }

            if (isNotShow) {
                Utils.showToast(activity.getApplicationContext(),
                        "您要查找的船舶不存在.");
                activity.searchTitle.setText("未找到相应数据.");
                activity.searchTitle.setVisibility(TextView.VISIBLE);
                activity.resultList.setVisibility(ListView.GONE);
            }
        }
    }
}
