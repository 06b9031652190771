/*
 * Opens the map screen's left drawer; MapDrawerItemListener closes it again when an item is
 * picked.
 */
package com.gardeto.hangyuntong.pages;

import android.view.Gravity;
import android.view.View;

class OpenDrawerListener implements View.OnClickListener {
    final MapActivity mapActivity;

    OpenDrawerListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    public void onClick(View v) {
        mapActivity.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
