/*
 * Click handler that calls the chat activity's sendTextMessage, the same action the enter key
 * triggers in ChatKeyListener.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final ChatActivity activity;

    SendClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendTextMessage();
    }
}
