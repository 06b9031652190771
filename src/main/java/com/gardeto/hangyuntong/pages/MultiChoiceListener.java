/*
 * Copies each checkbox toggle in a multi-choice dialog into the shared boolean array at the item
 * position which, so the array needs one slot per dialog item.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final WebPageClient controller;
    private final boolean[] checkedItems;

    MultiChoiceListener(WebPageClient controller, boolean[] checkedItems) {
        this.controller = controller;
        this.checkedItems = checkedItems;
    }

    /**
     * 多项选择框的事件监听函数
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checkedItems[which] = isChecked;
    }
}
