/*
 * Key listener for the chat screen. Back closes any open panel first, and enter sends the current
 * message.
 */
package com.gardeto.hangyuntong.pages;

import android.view.KeyEvent;
import android.view.View;

class ChatKeyListener implements View.OnKeyListener {
    final ChatActivity activity;

    ChatKeyListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果系统键盘已经显示，则关闭所有拉出面板，即让事件不被处理
            if (activity.mWindowParams.softInputMode == 4 || activity.mIsExpPanelOpen || activity.mIsExtPanelOpen) {
                activity.mEmotPanal.setVisibility(View.GONE);
                activity.mExtraPanel.setVisibility(View.GONE);
                activity.mIsExpPanelOpen = false;
                activity.mIsExtPanelOpen = false;
                return true;
            } else {
                return false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.sendTextMessage();
            // Returning false after sending leaves the enter key event unconsumed.
            return false;
        } else {
            return false;
        }
    }
}
