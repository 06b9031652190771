/*
 * Calls the chat activity's updateContactStatus whenever the observed contact data changes, and
 * logs each change under the dbg tag.
 */
package com.gardeto.hangyuntong.pages;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class ContactObserver extends ContentObserver {
    final ChatActivity activity;

    public ContactObserver(ChatActivity activity) {
        super(new Handler());
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.d("dbg", "ContactObserver.onChange: " + selfChange);
        activity.updateContactStatus();
    }
}
