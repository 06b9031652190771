/*
 * Receives taps on warning list items; it takes no action, and AlertDialog closes the list after
 * an item is tapped.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

class VoiceWarningItemListener implements DialogInterface.OnClickListener {
    final VoiceWarningClickListener parent;

    VoiceWarningItemListener(VoiceWarningClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
