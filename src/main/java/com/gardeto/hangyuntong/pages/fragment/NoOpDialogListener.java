/*
 * Another do-nothing dialog click handler. It keeps a reference to the fragment but takes no
 * action on the click.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final ContextFragment 	outerFragment;
    NoOpDialogListener(ContextFragment fragment)
    {
    	outerFragment = fragment;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        return;
    }
}
