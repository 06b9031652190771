/*
 * Close-button handler for the map region dialog; it does nothing, leaving AlertDialog's own
 * dismissal to close the dialog.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MapDrawerItemListener parent;

    CancelDialogListener(MapDrawerItemListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
