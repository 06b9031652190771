/*
 * Handles a tap on a history row shown by ShipListTouchListener, copying the row's text into the
 * search input.
 */
package com.gardeto.hangyuntong.map;

import android.view.View;
import android.widget.AdapterView;

class ShipListItemClickListener implements AdapterView.OnItemClickListener {
    final ShipListTouchListener listener;

    ShipListItemClickListener(ShipListTouchListener shipListTouchListener) {
        this.listener = shipListTouchListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int location, long id) {
        this.listener.activity.searchInput.setText(this.listener.activity.resultList.getItemAtPosition(location).toString());
        // Only a non-negative position updates selectedIndex, which indexes shipNames, and shows
        // the search button.
        if (location > -1) {
            this.listener.activity.selectedIndex = location;
            this.listener.activity.searchButton.setVisibility(View.VISIBLE);
        }
    }
}
