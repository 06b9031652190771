/*
 * When the search view is touched, loads stored search text from Utils.getSearchShipInfo, splits
 * it on semicolons and fills the result list, with SearchItemClickListener handling taps. It
 * returns false, so the touch still reaches the view's own handling.
 */
package com.gardeto.hangyuntong.map;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gardeto.hangyuntong.utils.Utils;

class SearchTouchListener implements View.OnTouchListener {
    final SearchShipActivity activity;

    SearchTouchListener(SearchShipActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent arg1) {
        String str = Utils.getSearchShipInfo(activity);
        try {
            // An empty string leaves shipNames as it was, so an earlier list is shown again. An
            // exception, such as from a null string, sets it to null and skips the list.
            if (str.length() > 0) {
                activity.shipNames = str.split(";");
            }
        } catch (Exception ex) {
            activity.shipNames = null;
        }

        if (activity.shipNames != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    activity,
                    android.R.layout.simple_list_item_single_choice,
                    activity.shipNames);
            activity.resultList.setAdapter(adapter);
            activity.resultList.setVisibility(ListView.VISIBLE);
            activity.resultList
                    .setOnItemClickListener(new SearchItemClickListener(this));
            activity.resultList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        return false;
    }
}
