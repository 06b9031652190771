/*
 * EditOk action for renaming a contact. Names longer than 20 characters are rejected with a toast.
 * Otherwise it renames the roster item through the service and updates the stored name in the
 * local database.
 */
package com.gardeto.hangyuntong.pages.fragment;

import com.gardeto.hangyuntong.utils.Utils;

class RenameEditOk extends ContextFragment.EditOk {
    private final String jid;

    final ContextFragment outerFragment;

    RenameEditOk(ContextFragment fragment, String jid) {
    	// Qualified superclass call: EditOk is an inner class of ContextFragment, so it needs an
    	// enclosing instance.
    	fragment.super();
    	
        outerFragment = fragment;
        this.jid = jid;
    }

    @Override
    public void ok(String value) {
        if (value.length() > 20) {
            Utils.showToast(outerFragment.getActivity(),
                    "备注名不能超过20个字符.");
            return;
        }
        if (outerFragment.host.GetSmackSvr() != null) {
            outerFragment.host.GetSmackSvr().renameRosterItem(jid, value);
            outerFragment.host.GetSmackSvr().mSmackImpl.renameRosterDB(value, jid);
        }
    }
}
