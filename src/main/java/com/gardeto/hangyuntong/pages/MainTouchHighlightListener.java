/*
 * Gives a touched view a light-blue background while pressed and clears it on release, cancel or
 * any movement. Returning false leaves the event to the view's own click handling.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class MainTouchHighlightListener implements View.OnTouchListener {
    final MainActivity activity;

    MainTouchHighlightListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        int touchAction = event.getAction();
        if (touchAction == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(Color.rgb(131, 208, 241));
        } else if (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_CANCEL || touchAction == MotionEvent.ACTION_MOVE)
            v.setBackgroundColor(Color.TRANSPARENT);
        return false;
    }
}
