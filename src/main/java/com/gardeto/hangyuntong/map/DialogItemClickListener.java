/*
 * Records which row of the dialog's result list was tapped, so the track button can later pick
 * that ship's code.
 */
package com.gardeto.hangyuntong.map;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the tapped row, which indexes both shipNames and shipCodes.
 */
class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final DialogSearchClickListener listener;

    DialogItemClickListener(DialogSearchClickListener dialogSearchClickListener) {
        this.listener = dialogSearchClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int location, long id) {
        // Replaces the index of 0 that is set when results are first shown.
        this.listener.dialog.index = location;
    }
}
