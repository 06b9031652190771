/*
 * Reacts to roster content changes by posting a RosterUpdateTask on the fragment's handler 100 ms
 * later, which reloads the roster. Nothing is scheduled while the roster adapter does not exist
 * yet.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.database.ContentObserver;
import android.util.Log;

class RosterObserver extends ContentObserver {
    final ContextFragment outerFragment;
    public RosterObserver(ContextFragment contextFragment) {
        super(contextFragment.handler);
        
        outerFragment = contextFragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        Log.d("dbg", "RosterObserver.onChange: " + selfChange);
        if (outerFragment.rosterAdapter != null) {
            outerFragment.handler.postDelayed(new RosterUpdateTask(this), 100);
        }
    }
}
