/*
 * Handles taps on the stored-search list filled by SearchTouchListener. It copies the tapped entry
 * into the search box, records the index and shows the confirm button.
 */
package com.gardeto.hangyuntong.map;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchTouchListener parent;

    SearchItemClickListener(SearchTouchListener parent2) {
        this.parent = parent2;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int index,
                            long arg) {

        // The text comes from the adapter row, which is one of the semicolon-separated names.
        parent.activity.searchInput.setText(parent.activity.resultList
                .getItemAtPosition(index).toString());
        if (index > -1) {
            parent.activity.selectedIndex = index;
            // 将确认按钮显示出来
            parent.activity.searchButton
                    .setVisibility(View.VISIBLE);
        }
    }
}
