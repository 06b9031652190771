/*
 * Dialog button handler that calls Utils.exit with MainActivity and LoginActivity.userName, then
 * dismisses the dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.gardeto.hangyuntong.utils.Utils;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitConfirmListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        Utils.exit(activity, LoginActivity.userName);
        dialog.dismiss();
    }
}
