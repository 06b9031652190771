/*
 * Confirms moving a contact to another group. On click it logs the name chosen in the
 * GroupNameView. When connected, it asks the service to move the contact and requeries the roster
 * adapter so the list shows the new grouping.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.content.DialogInterface;
import android.util.Log;

import com.gardeto.hangyuntong.view.GroupNameView;

class MoveGroupListener implements DialogInterface.OnClickListener {
    private final GroupNameView groupNameView;
    private final String        jid;
    final ContextFragment outerFragment;

    MoveGroupListener(ContextFragment outerfragment, GroupNameView view,
                      String jid) {
        groupNameView = view;
        this.jid = jid;
        
        outerFragment = outerfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("dbg", "new group: " + groupNameView.getGroupName());
        // While disconnected the click has no effect besides the log line.
        if (outerFragment.isConnected()) {
            outerFragment.host.GetSmackSvr().moveRosterItemToGroup(jid,
                    groupNameView.getGroupName());
            outerFragment.rosterAdapter.requery();
        }
    }
}
