/*
 * Watches a content source and reloads the message fragment's list on each change, using the
 * fragment's handler to deliver the callback.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.database.ContentObserver;

class MsgListObserver extends ContentObserver {
    final MsgFragment outerFragment;
    public MsgListObserver(MsgFragment msgFragment) {
        super(msgFragment.handler);
        outerFragment = msgFragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        outerFragment.updateRoster();
    }
}
