/*
 * Click handler for a chat screen control that closes the chat activity by calling finish on it.
 */
package com.gardeto.hangyuntong.pages;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ChatActivity activity;

    BackClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
