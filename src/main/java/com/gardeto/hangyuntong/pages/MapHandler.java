/*
 * Runs MapActivity.searchAroundCenter when a message with what 1 arrives, and ignores every
 * message once isexit is set, so no search starts after exit.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Handler;
import android.os.Message;

class MapHandler extends Handler {
    final MapActivity mapActivity;

    MapHandler(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mapActivity.isexit == true) {
            return;
        }
        switch (msg.what) {
            case 1:
                mapActivity.searchAroundCenter();
                break;
        }
    }
}
