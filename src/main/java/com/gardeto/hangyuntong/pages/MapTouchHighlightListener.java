/*
 * Shows a grey background on a view while a finger is down and clears it on release or cancel;
 * unlike the main screen's highlight, it keeps the grey while the finger moves. Returning false
 * lets the view's click handling still run.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/*************************************************************
 * 按钮高亮处理
 ************************************************************/
class MapTouchHighlightListener implements View.OnTouchListener {
    final MapActivity mapActivity;

    MapTouchHighlightListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        int touchAction = event.getAction();
        if (touchAction == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(Color.rgb(222, 222, 222));
        } else if (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_CANCEL) {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
        return false;
    }
}
