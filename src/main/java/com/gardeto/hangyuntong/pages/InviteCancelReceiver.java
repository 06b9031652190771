/*
 * Shows a toast on the address list screen for the result code set on an invitation broadcast: one
 * for success and one for cancelled, with any other code ignored.
 */
package com.gardeto.hangyuntong.pages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardeto.hangyuntong.utils.Utils;

class InviteCancelReceiver extends BroadcastReceiver {
    final AdressListctivity activity;

    InviteCancelReceiver(AdressListctivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getResultCode reads the code the sender attached to this broadcast, not a value carried
        // in the intent.
        switch (this.getResultCode()) {
            case Activity.RESULT_OK:
                Utils.showToast(activity, "邀请发送成功");
                break;
            case Activity.RESULT_CANCELED:
                Utils.showToast(activity, "邀请发送被取消");
                break;
            default:
                break;
        }
    }
}
