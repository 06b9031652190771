/*
 * Dialog button handler whose click does nothing beyond what the dialog itself does for a button
 * press.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.content.DialogInterface;

class DismissNoOpListener implements DialogInterface.OnClickListener {
    final ContextFragment outerFragment;
    
    DismissNoOpListener(ContextFragment outerfragment) {
        outerFragment = outerfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        return;
    }
}
