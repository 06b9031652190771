/*
 * When the view it is attached to is touched, fills SearchShipActivity's result list with the
 * stored search history. It splits the ';'-separated string into shipNames and attaches
 * ShipListItemClickListener for row taps. Returning false leaves the touch unconsumed.
 */
package com.gardeto.hangyuntong.map;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gardeto.hangyuntong.utils.Utils;

class ShipListTouchListener implements View.OnTouchListener {
    final SearchShipActivity activity;

    ShipListTouchListener(SearchShipActivity searchShipActivity) {
        this.activity = searchShipActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String str = Utils.getSearchShipInfo(this.activity);
        try {
            // Empty history leaves shipNames as it was, which may be earlier results.
            if (str.length() > 0) {
                this.activity.shipNames = str.split(";");
            }
        } catch (Exception e) {
            // Any exception while splitting clears shipNames, so no list is shown.
            this.activity.shipNames = null;
        }
        if (this.activity.shipNames != null) {
            // The adapter is rebuilt on every touch, so the list shows any history saved since the
            // last touch.
            ArrayAdapter<String> adapter = new ArrayAdapter(this.activity, android.R.layout.simple_list_item_multiple_choice, this.activity.shipNames);
            this.activity.resultList.setAdapter(adapter);
            this.activity.resultList.setVisibility(View.VISIBLE);
            this.activity.resultList.setOnItemClickListener(new ShipListItemClickListener(this));
            this.activity.resultList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        return false;
    }
}
