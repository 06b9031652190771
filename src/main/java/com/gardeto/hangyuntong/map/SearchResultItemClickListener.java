/*
 * Handles taps on the result list built by SearchResultHandler. It stores the tapped index, copies
 * the row text into the search box and shows the search button so the choice can be confirmed.
 */
package com.gardeto.hangyuntong.map;

import android.view.View;
import android.widget.AdapterView;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultHandler parent;

    SearchResultItemClickListener(SearchResultHandler parent2) {
        super();
        this.parent = parent2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int index,
                            long arg) {
        parent.activity.selectedIndex = index;
        parent.activity.searchInput.setText(parent.activity.resultList
                .getItemAtPosition(index).toString());
        parent.activity.searchButton.setVisibility(View.VISIBLE);
    }
}
