/*
 * Handles a tap on a search result row: the row becomes the selected index, its text is copied
 * into the search input, and the search button is shown.
 */
package com.gardeto.hangyuntong.map;

import android.view.View;
import android.widget.AdapterView;

class ShipItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultHandler handler;

    ShipItemClickListener(SearchResultHandler searchResultHandler) {
        this.handler = searchResultHandler;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int location, long id) {
        this.handler.activity.selectedIndex = location;
        this.handler.activity.searchInput.setText(this.handler.activity.resultList.getItemAtPosition(location).toString());
        this.handler.activity.searchButton.setVisibility(View.VISIBLE);
    }
}
