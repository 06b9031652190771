/*
 * Fetches CheckNewInfo.aspx from the server on a background thread and hands the raw response to
 * MainActivity's handler in a message tagged with arg1 set to 1.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

class NewInfoCheckThread extends Thread {
    final MainActivity activity;

    NewInfoCheckThread(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        String url;

        // If the request throws, no message is sent.
        try {
            url = "http://<IP>/PhonePage/Utils/CheckNewInfo.aspx".replace("<IP>", Utils.serverIP);
            String respStr = Utils.getHTTPResp(url);

            Message msg = new Message();
            msg.arg1 = 1;
            msg.obj = respStr;
            activity.handler.sendMessage(msg);
        } catch (Exception ex) {
        }
    }
}
