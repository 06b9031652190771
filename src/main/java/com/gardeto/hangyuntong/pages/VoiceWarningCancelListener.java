/*
 * Handles the Close button of the voice warning list dialog; it does nothing, and the dialog
 * dismisses itself as AlertDialog buttons do.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class VoiceWarningCancelListener implements DialogInterface.OnClickListener {
    final VoiceWarningClickListener parent;

    VoiceWarningCancelListener(VoiceWarningClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
