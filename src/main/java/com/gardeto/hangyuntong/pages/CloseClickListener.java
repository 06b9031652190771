/*
 * Click handler that closes the CJXX page activity by calling finish on it.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CJXXPageActivity activity;

    CloseClickListener(CJXXPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
