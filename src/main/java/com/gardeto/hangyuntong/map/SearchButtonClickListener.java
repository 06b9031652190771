/*
 * Starts a ship name search in SearchShipActivity. Blank input is rejected with a toast; otherwise
 * the status title shows a loading message and SearchThread fetches results in the background.
 */
package com.gardeto.hangyuntong.map;

import android.view.View;

import com.gardeto.hangyuntong.utils.Utils;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchShipActivity activity;

    SearchButtonClickListener(SearchShipActivity searchShipActivity) {
        this.activity = searchShipActivity;
    }

    @Override
    public void onClick(View v) {
        if ("".equals(this.activity.searchInput.getText().toString().trim())) {
            Utils.showToast(this.activity.getApplicationContext(), "请输入查询条件.");
            return;
        }
        this.activity.searchTitle.setText("数据加载中...");
        this.activity.searchTitle.setVisibility(View.VISIBLE);
        new SearchThread(this).start();
    }
}
