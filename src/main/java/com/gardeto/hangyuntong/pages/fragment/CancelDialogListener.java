/*
 * Negative-button handler for the add-friend confirmation. It only dismisses the dialog, so no
 * roster change is made.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final AddRosterItemClickListener	parentListener;

    CancelDialogListener(AddRosterItemClickListener parent) {
    	parentListener = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
