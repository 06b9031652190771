/*
 * Handles the back button of the ship search screen: it hides the keyboard, returns result code
 * 101 with an intent for MapActivity, and finishes the activity.
 */
package com.gardeto.hangyuntong.map;

import android.content.Intent;
import android.view.View;

import com.gardeto.hangyuntong.pages.MapActivity;

class ReturnToMapClickListener implements View.OnClickListener {
    final SearchShipActivity activity;

    ReturnToMapClickListener(SearchShipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.hideKeyboard();

        Intent backData = new Intent(activity, MapActivity.class);
        activity.setResult(101, backData);
        activity.finish();
    }
}
