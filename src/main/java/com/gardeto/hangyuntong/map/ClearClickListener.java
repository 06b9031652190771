/*
 * Clears the search box of the SearchShipActivity it was built with, through that activity's
 * searchInput field.
 */
package com.gardeto.hangyuntong.map;

import android.view.View;

/**
 * Empties the search box.
 */
class ClearClickListener implements View.OnClickListener {
    final SearchShipActivity activity;

    ClearClickListener(SearchShipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
    }
}
