package com.gardeto.hangyuntong.pages;

import android.view.View;

/**
 * Toggles the own-ship list, keeping the icon and isNavigationReady in step.
 */
class MapLayerToggleListener implements View.OnClickListener {
    final MapActivity mapActivity;

    MapLayerToggleListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public void onClick(View v) {
        if (mapActivity.isNavigationReady) {
            mapActivity.searchButton.setImageResource(2130837545);
            mapActivity.isNavigationReady = false;
            mapActivity.myShipListView.setVisibility(View.GONE);
        } else {
            // Shows the list only when showMyShipList returns true; otherwise nothing changes.
            if (mapActivity.showMyShipList()) {
                mapActivity.myShipListView.setVisibility(View.VISIBLE);
                mapActivity.searchButton.setImageResource(2130837544);
                mapActivity.isNavigationReady = true;
            }

        }
    }
}
