/*
 * Sends an add-ship request to the server on a background thread and hands the outcome to the
 * activity reached through parent. The reply, or the exception message, is stored with the ship's
 * MMSI and name before message 10 is posted to shipListHandler, so the handler finds the fields
 * already filled in.
 */
package com.gardeto.hangyuntong.map;

import android.widget.EditText;

import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.utils.Utils;

import java.net.URLEncoder;

class AddShipThread extends Thread {
    final AddShipConfirmListener parent;
    private final String mmsi;
    private final EditText inputField;
    private final String shipName;

    AddShipThread(AddShipConfirmListener p, String m,
                  EditText s, String n) {
        this.parent = p;
        this.mmsi = m;
        this.inputField = s;
        this.shipName = n;
    }

    @Override
    public void run() {
        String msg = "";
        try {
            // The <IP> placeholder is replaced by Utils.serverIP. The user name, the trimmed text
            // typed into inputField and the ship name are URL-encoded as UTF-8.
            String url = "http://<IP>/PhonePage/Utils/GetInfo.aspx".replaceAll("<IP>",
                    Utils.serverIP);
            url += "?rq=addship&u=" + URLEncoder.encode(LoginActivity.userName, "UTF-8") + "&m="
                    + mmsi + "&c="
                    + URLEncoder.encode(inputField.getText().toString().trim(), "UTF-8")
                    + "&n="
                    + URLEncoder.encode(shipName, "UTF-8");
            msg = Utils.getHTTPResp(url);
        } catch (Exception e) {
            msg = e.getMessage();
        }

        parent.parent.graphic.activity.returnMessage = msg;

        parent.parent.graphic.activity.myLookShipMMSI = mmsi;
        parent.parent.graphic.activity.myLookShipName = shipName;
        parent.parent.graphic.activity.shipListHandler
                .sendEmptyMessage(10);

        super.run();
    }
}
