/*
 * Dialog button handler whose click returns at once, leaving any closing of the dialog to the
 * dialog itself.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.content.DialogInterface;

class NeutralDialogListener implements DialogInterface.OnClickListener {
    final ContextFragment outerFragment;
    
    NeutralDialogListener(ContextFragment contextFragment)
    {
    	outerFragment = contextFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        return;
    }
}
