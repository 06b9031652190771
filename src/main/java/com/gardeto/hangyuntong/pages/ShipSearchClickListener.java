/*
 * Starts a ship search from the map's search box: it hides the keyboard, rejects an empty keyword
 * with a toast, shows a loading dialog and runs the query on a ShipSearchThread.
 */
package com.gardeto.hangyuntong.pages;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gardeto.hangyuntong.utils.Utils;

// 船舶查询
class ShipSearchClickListener implements View.OnClickListener {
    final MapActivity mapActivity;

    ShipSearchClickListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    public void onClick(View v) {

        InputMethodManager imm = (InputMethodManager) mapActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when no view has focus, hence the check.
        if (imm.isActive() && mapActivity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(mapActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        String keyword = mapActivity.searchEditText.getText().toString().trim();
        if ("".equals(keyword)) {
            Utils.showToast(mapActivity, "请输入查询条件.");
            return;
        }
        // A dialog still showing from an earlier search is dismissed first, since loadingDialog
        // only keeps the latest one.
        if (mapActivity.loadingDialog != null && mapActivity.loadingDialog.isShowing()) {
            mapActivity.loadingDialog.dismiss();
        }
        mapActivity.loadingDialog = ProgressDialog.show(mapActivity, "加载数据", "正在查询船舶信息...");
        ShipSearchThread st = new ShipSearchThread(ShipSearchClickListener.this);
        st.start();
    }
}
