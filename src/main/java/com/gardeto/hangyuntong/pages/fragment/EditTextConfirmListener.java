/*
 * Positive-button handler for a text-input dialog. It reads the EditText only at click time and
 * passes the text to the supplied EditOk callback, so each dialog can plug in its own action.
 */
package com.gardeto.hangyuntong.pages.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

class EditTextConfirmListener implements DialogInterface.OnClickListener {
    private final EditText     input;
    private final ContextFragment.EditOk   listener;
    final ContextFragment outerFragment;

    EditTextConfirmListener(ContextFragment outerfragment, EditText value,
                            ContextFragment.EditOk ok) {
        outerFragment = outerfragment;
        input = value;
        listener = ok;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = input.getText().toString();
        // Empty input is dropped silently, so the callback never receives an empty string.
        if (value.length() == 0)
            return;
        listener.ok(value);
    }
}
