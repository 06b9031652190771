/*
 * Shows a loading message in the dialog's status text whenever the view it is attached to is
 * touched. Returning false lets the touch go on to the view's own handling.
 */
package com.gardeto.hangyuntong.map;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gardeto.hangyuntong.R;

class LoadingTouchListener implements View.OnTouchListener {
    final SearchShipDialog dialog;

    LoadingTouchListener(SearchShipDialog searchShipDialog) {
        this.dialog = searchShipDialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView txtSearch = (TextView) this.dialog.dialogView.findViewById(R.id.ShipStatus);
        txtSearch.setText("数据加载中...");
        txtSearch.setVisibility(View.VISIBLE);
        return false;
    }
}
