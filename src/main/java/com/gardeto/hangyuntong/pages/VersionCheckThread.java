/*
 * Background thread that checks the server's version file for a newer app package and shows a
 * toast when none is found.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Looper;

import com.gardeto.hangyuntong.utils.UpdateManager;
import com.gardeto.hangyuntong.utils.Utils;

class VersionCheckThread extends Thread {
    final WebPageClient controller;

    VersionCheckThread(WebPageClient controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Looper.prepare lets this worker thread host the toast and any handler UpdateManager
        // creates. Looper.loop then processes that queue, so the thread keeps running until its
        // looper quits.
        Looper.prepare();
        String updateURL = "http://<IP>/PhonePage/AndroidPackage/hangyuntongVersion.xml";
        updateURL = updateURL.replace("<IP>", Utils.serverIP);
        UpdateManager um = new UpdateManager(controller.activity);
        int noPromptVersion = Utils.getNoPromptVersion(controller.activity);
        boolean isNewPublished = um.checkUpdate(updateURL, noPromptVersion);
        if (!isNewPublished)
            Utils.showToast(controller.activity, "已经是最新版本.");
        Looper.loop();
    }
}
