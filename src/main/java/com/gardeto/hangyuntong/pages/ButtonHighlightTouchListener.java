/*
 * Gives a touched view a light blue background while it is pressed and clears it on release,
 * cancel or any movement. Returning false leaves the event unconsumed, so the view's own click
 * handling still fires.
 */
package com.gardeto.hangyuntong.pages;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class ButtonHighlightTouchListener implements View.OnTouchListener {
    final CJXXPageActivity activity;

    ButtonHighlightTouchListener(CJXXPageActivity activity) {
        this.activity = activity;
    }

    /**
     * 功能模块图标单击按钮后的高亮显示，Touch事件监听函数
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) { //若按下
            v.setBackgroundColor(Color.rgb(0x83, 0xd0, 0xf1));
        } else if (action == MotionEvent.ACTION_UP ||
                   action == MotionEvent.ACTION_CANCEL ||
                   action == MotionEvent.ACTION_MOVE) {//若抬起
            // Colour 0 is fully transparent, so this clears the background rather than restoring
            // any earlier one.
            v.setBackgroundColor(0);
        }
        return false;
    }
}
