/*
 * Reports the outcome of sending an invitation SMS as a toast on the address list screen. It reads
 * the result code that the SMS layer sets on the sent broadcast.
 */
package com.gardeto.hangyuntong.pages;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.gardeto.hangyuntong.utils.Utils;

class InviteSendResultReceiver extends BroadcastReceiver {
    final AdressListctivity activity;

    InviteSendResultReceiver(AdressListctivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Success and each of the four listed SmsManager errors get their own message. Any
        // unlisted code produces no toast at all.
        switch (this.getResultCode()) {
            case Activity.RESULT_OK:
                Utils.showToast(activity, "邀请发送成功");
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                Utils.showToast(activity, "邀请发送失败: GENERIC FAILURE");
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                Utils.showToast(activity, "邀请发送失败: Radio off");
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                Utils.showToast(activity, "邀请发送失败: Null PDU");
                break;
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Utils.showToast(activity, "邀请发送失败: No service");
                break;
            default:
                break;
        }
    }
}
