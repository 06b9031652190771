/*
 * Scrolls the chat message list to its last row. ScrollToBottomThread posts it to the UI thread.
 */
package com.gardeto.hangyuntong.pages;

class ScrollToBottomRunnable implements Runnable {
    final ScrollToBottomThread thread;

    ScrollToBottomRunnable(ScrollToBottomThread scrollToBottomThread) {
        thread = scrollToBottomThread;
    }

    @Override
    public void run() {
        thread.activity.mMsgListView.scrollListViewToBottom();
    }
}
