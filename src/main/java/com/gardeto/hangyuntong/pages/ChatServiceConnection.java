/*
 * Links the chat activity to the messaging service. On connect it stores the service from the
 * binder in mSmackable, and on disconnect it sets mSmackable back to null, so code using
 * mSmackable must allow for null.
 */
package com.gardeto.hangyuntong.pages;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gardeto.hangyuntong.service.SmackService;

class ChatServiceConnection implements ServiceConnection {
    final ChatActivity activity;

    ChatServiceConnection(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.mSmackable = ((SmackService.SmackBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.mSmackable = null;
    }
}
