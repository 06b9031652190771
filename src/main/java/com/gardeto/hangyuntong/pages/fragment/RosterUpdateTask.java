/*
 * Runnable posted by RosterObserver that reloads the roster of the observer's fragment when it
 * runs.
 */
package com.gardeto.hangyuntong.pages.fragment;

class RosterUpdateTask implements Runnable {
    final RosterObserver    observer;

    RosterUpdateTask(RosterObserver rosterObserver) {
        observer = rosterObserver;
    }

    @Override
    public void run() {
        observer.outerFragment.updateRoster();
    }
}
