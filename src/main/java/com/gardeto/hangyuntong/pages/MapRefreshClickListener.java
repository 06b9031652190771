/*
 * Click handler that only calls MapActivity.stopVoyageWarning, whichever view was clicked.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

class MapRefreshClickListener implements View.OnClickListener {
    final MapActivity mapActivity;

    MapRefreshClickListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    public void onClick(View v) {
        mapActivity.stopVoyageWarning();
    }
}
