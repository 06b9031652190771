/*
 * Dialog button handler that only closes the dialog; the stored graphic is not read.
 */
package com.gardeto.hangyuntong.map;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final DrawGraphic graphic;

    DismissClickListener(DrawGraphic graphic) {
        this.graphic = graphic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
