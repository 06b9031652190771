/*
 * Focus listener for the search screen whose handler is empty, so focus changes have no effect.
 */
package com.gardeto.hangyuntong.map;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final SearchShipActivity activity;

    SearchFocusChangeListener(SearchShipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
