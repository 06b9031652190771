/*
 * Runs the update check against the version XML on the server on its own thread, passing
 * Utils.getNoPromptVersion's value as the second argument.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Looper;

import com.gardeto.hangyuntong.utils.UpdateManager;
import com.gardeto.hangyuntong.utils.Utils;

class UpdateCheckThread extends Thread {
    final MainActivity activity;

    UpdateCheckThread(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        // prepare gives this thread a message queue so Handlers or dialogs made inside checkUpdate
        // can post to it; loop then keeps the thread alive processing messages.
        Looper.prepare();

        new UpdateManager(activity).checkUpdate
                (
                        "http://<IP>/PhonePage/AndroidPackage/hangyuntongVersion.xml".replace("<IP>", Utils.serverIP),
                        Utils.getNoPromptVersion(activity)
                );
        Looper.loop();
    }
}
