/*
 * Dialog button handler for MainActivity that only dismisses the dialog it was clicked in.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogDismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
