/*
 * Broadcast receiver tied to a SmackService instance; on each alarm broadcast it only writes an
 * info log line, and the stored service is not used.
 */
package com.gardeto.hangyuntong.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AlarmReceiver extends BroadcastReceiver {
    final SmackService service;

    AlarmReceiver(SmackService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("info", "Alarm received.");
    }
}
