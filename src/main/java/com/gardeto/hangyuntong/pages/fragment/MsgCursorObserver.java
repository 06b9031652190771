/*
 * Content observer that calls MsgFragment.updateRoster on every change notification. Its callbacks
 * are delivered through the fragment's handler.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.database.ContentObserver;

class MsgCursorObserver extends ContentObserver {
    final MsgFragment outerFragment;
    public MsgCursorObserver(MsgFragment msgFragment) {
        super(msgFragment.handler);
        outerFragment = msgFragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        outerFragment.updateRoster();
    }
}
