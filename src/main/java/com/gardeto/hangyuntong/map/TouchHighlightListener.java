/*
 * Gives a touched view a pressed look: light grey on press, transparent on release or cancel.
 * Returning false lets the view still handle the touch, such as its click.
 */
package com.gardeto.hangyuntong.map;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class TouchHighlightListener implements View.OnTouchListener {
    final SearchShipActivity activity;

    TouchHighlightListener(SearchShipActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        int action = paramMotionEvent.getAction();
        // 按下
        if (action == MotionEvent.ACTION_DOWN) {
            paramView.setBackgroundColor(Color.rgb(222, 222, 222));
        }
        // 松开或取消
        else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            paramView.setBackgroundColor(Color.TRANSPARENT);
        }
        return false;
    }
}
