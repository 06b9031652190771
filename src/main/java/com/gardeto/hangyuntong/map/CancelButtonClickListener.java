/*
 * Closes the ship search dialog when its cancel control is clicked, by dismissing the dialog held
 * in SearchShipDialog.
 */
package com.gardeto.hangyuntong.map;

import android.view.View;

class CancelButtonClickListener implements View.OnClickListener {
    final SearchShipDialog dialog;

    CancelButtonClickListener(SearchShipDialog searchShipDialog) {
        this.dialog = searchShipDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dialog.dismiss();
    }
}
