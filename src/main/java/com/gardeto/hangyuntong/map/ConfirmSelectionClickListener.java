/*
 * Confirms the chosen ship in SearchShipActivity. It checks that a row is selected, records the
 * name in the stored search history, hides the keyboard and returns the name to the caller as the
 * activity's result with code 100, then finishes.
 */
package com.gardeto.hangyuntong.map;

import android.content.Intent;
import android.view.View;

import com.gardeto.hangyuntong.pages.MapActivity;
import com.gardeto.hangyuntong.utils.Utils;

class ConfirmSelectionClickListener implements View.OnClickListener {
    final SearchShipActivity activity;

    ConfirmSelectionClickListener(SearchShipActivity searchShipActivity) {
        this.activity = searchShipActivity;
    }

    @Override
    public void onClick(View v) {
        // Both a result array and a selected row are needed; selectedIndex is -1 while a new
        // search is running, because SearchThread resets it.
        if (this.activity.shipNames == null || this.activity.selectedIndex < 0) {
            Utils.showToast(this.activity.getApplicationContext(), "请选择要查询的船舶名称.");
            return;
        }
        String orgStr = Utils.getSearchShipInfo(this.activity);
        // History is ';'-separated, newest first; a name already stored is not added. Example:
        // "A;B" plus C gives "C;A;B".
        if ((";" + orgStr + ";").indexOf(";" + this.activity.shipNames[this.activity.selectedIndex] + ";") == -1) {
            if (orgStr.length() > 0) {
                orgStr = this.activity.shipNames[this.activity.selectedIndex] + ";" + orgStr;
            } else {
                orgStr = this.activity.shipNames[this.activity.selectedIndex];
            }
        }
        this.activity.hideKeyboard();
        Utils.putSearchShipInfo(this.activity, orgStr);
        Intent intent = new Intent(this.activity, MapActivity.class);
        // The caller reads the chosen name from the extra keyed searchshipname.
        intent.putExtra("searchshipname", this.activity.shipNames[this.activity.selectedIndex].toString());
        this.activity.setResult(100, intent);
        this.activity.finish();
    }
}
