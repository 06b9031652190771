/*
 * Touch listener that consumes move events so the view does not scroll, while down, up and all
 * other actions pass on.
 */
package com.gardeto.hangyuntong.pages;

import android.view.MotionEvent;
import android.view.View;

class ScrollMoveTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    ScrollMoveTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    /**
     * 拦截滑动事件
     */
    public boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
