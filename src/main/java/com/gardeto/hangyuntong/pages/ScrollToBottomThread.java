/*
 * Thread whose only job is to post a ScrollToBottomRunnable to the chat activity's UI thread.
 */
package com.gardeto.hangyuntong.pages;

class ScrollToBottomThread extends Thread {
    final ChatActivity activity;

    ScrollToBottomThread(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ScrollToBottomRunnable(this));
    }
}
