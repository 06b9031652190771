/*
 * Applies a select-all checkbox change to every entry in the activity's history list. When
 * isLoaded is set, that one change is skipped and the flag is cleared, so a state set during
 * loading does not alter the entries.
 */
package com.gardeto.hangyuntong.pages;

import android.widget.CompoundButton;

class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener  {
    final WebPageClient controller;

    SelectAllCheckListener(WebPageClient controller) {
        this.controller = controller;
    }

    @Override
    public void onCheckedChanged(CompoundButton scb, boolean isChecked) {
        controller.activity.isShowDlg = false;
        if (!controller.activity.isLoaded) {
            int i = 0;
            int size = controller.activity.historyList.size();
            for (; i < size; i++) {
                controller.activity.historyList.get(i).setChecked(isChecked);
            }
        }
        controller.activity.isLoaded = false;
    }
}
