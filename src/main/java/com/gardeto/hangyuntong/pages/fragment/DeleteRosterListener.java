/*
 * Confirms removal of a contact in a fixed order. It removes the roster item through the service,
 * deletes the contact's local database entry, and then reloads the fragment's roster list so the
 * deletion shows.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.content.DialogInterface;

class DeleteRosterListener implements DialogInterface.OnClickListener {
    private final String jid;
    final ContextFragment         outerFragment;

    DeleteRosterListener(ContextFragment outerfragment, String jid) {
        outerFragment = outerfragment;
        this.jid = jid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outerFragment.host.GetSmackSvr().removeRosterItem(jid);
        outerFragment.host.GetSmackSvr().mSmackImpl.deleteRosterEntryFromDB(jid);
        outerFragment.updateRoster();
    }
}
