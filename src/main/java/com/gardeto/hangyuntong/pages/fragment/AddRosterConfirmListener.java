/*
 * Confirms a pending friend request from the search list. On the positive button it adds the
 * chosen search result to the roster through the host's service, then closes the dialog.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.content.DialogInterface;

import java.util.Map;

class AddRosterConfirmListener implements DialogInterface.OnClickListener {
    private final Map<String, Object> rosterEntry;
    final AddRosterItemClickListener    parentListener;

    AddRosterConfirmListener(AddRosterItemClickListener parent, Map<String, Object> map) {
    	parentListener = parent;
        rosterEntry = map;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (parentListener.outerFragment.host.isConnected())
        {
            // The entry's "info" value is passed as the address and "title" as the display name,
            // with an empty string in the third argument. While disconnected nothing is sent, but
            // the dialog still closes.
            parentListener.outerFragment.host.GetSmackSvr().addRosterItem(parentListener.outerFragment.host,
            		rosterEntry.get("info").toString(), rosterEntry.get("title")
                    .toString(), "", false);//被添加成为好友
        }
        dialog.dismiss();
    }
}
