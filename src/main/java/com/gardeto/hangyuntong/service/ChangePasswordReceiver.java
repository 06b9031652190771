/*
 * Broadcast receiver that reads a new password from an intent's extras and passes it to the
 * service's Smack layer through changePwd. Null intents, missing extras, other types and empty
 * values are ignored.
 */
package com.gardeto.hangyuntong.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ChangePasswordReceiver extends BroadcastReceiver {
    final SmackService service;

    ChangePasswordReceiver(SmackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }
        // The 'type' and 'value' extras are expected to be set, and only the type 'changepwd'
        // (matched case-insensitively) triggers a change.
        if (data.getString("type").compareToIgnoreCase("changepwd") == 0) {
            String newPwd = data.getString("value");
            if(newPwd.length() > 0){
                try {
                    // Any failure from changePwd is printed and swallowed, so the sender of the
                    // broadcast gets no result.
                    service.mSmackImpl.changePwd(newPwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
