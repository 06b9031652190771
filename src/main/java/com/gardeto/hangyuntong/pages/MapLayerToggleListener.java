/*
 * Toggles the own-ship list below the search button, with isNavigationReady tracking whether the
 * list is open and the button icon switched to match.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

import com.gardeto.hangyuntong.R;

class MapLayerToggleListener implements View.OnClickListener {
    final MapActivity mapActivity;

    MapLayerToggleListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public void onClick(View v) {
        if (mapActivity.isNavigationReady) {
            mapActivity.searchButton.setImageResource(R.drawable.ic_search_red);
            mapActivity.isNavigationReady = false;
            mapActivity.myShipListView.setVisibility(View.GONE);
        } else {
            // The list opens only when showMyShipList returns true; otherwise the state and icon
            // stay as they were.
            if (mapActivity.showMyShipList()) {
                mapActivity.myShipListView.setVisibility(View.VISIBLE);
                mapActivity.searchButton.setImageResource(R.drawable.img_upkeyboard);
                mapActivity.isNavigationReady = true;
            }

        }
    }
}
