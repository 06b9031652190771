/*
 * Confirm handler for the cache clearing dialog. It wipes the cached entries chosen in
 * checkedItems by storing empty strings for them.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;
import android.widget.Toast;

import com.gardeto.hangyuntong.utils.Utils;

class CacheClearListener implements DialogInterface.OnClickListener {
    final WebPageClient controller;
    private final boolean[] checkedItems;

    CacheClearListener(WebPageClient controller, boolean[] checkedItems) {
        this.controller = controller;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 selects the violation info and index 1 the ship search info. The success toast
        // shows even when neither is checked.
        if (checkedItems[0]) {
            Utils.putViolationInfo(controller.activity, "");
        }
        if (checkedItems[1]) {
            Utils.putSearchShipInfo(controller.activity, "");
        }
        Toast.makeText(controller.activity, "缓存清除成功!!", Toast.LENGTH_LONG).show();
    }
}
