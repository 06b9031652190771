/*
 * Reloads chat history when the observed message data changes, but only while the list is showing
 * its last row.
 */
package com.gardeto.hangyuntong.pages;

import android.database.ContentObserver;
import android.os.Handler;

class ChatContentObserver extends ContentObserver {
    final ChatActivity activity;

    public ChatContentObserver(ChatActivity activity) {
        // new Handler() binds onChange delivery to the looper of the thread that creates the
        // observer.
        super(new Handler());
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (activity.mMsgListView.getLastVisiblePosition() == activity.mMsgListView.getAdapter().getCount() - 1)
            activity.loadHistory();
    }
}
