/*
 * Opens a ship's violation list in WebActivity. The server address replaces the <IP> placeholder,
 * and the encoded user name and the MMSI are added as query parameters. The page URL and the code
 * CBWZ are put into WebActivity's static fields before the activity is started, so it can read
 * them when it opens.
 */
package com.gardeto.hangyuntong.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.gardeto.hangyuntong.pages.LoginActivity;
import com.gardeto.hangyuntong.pages.WebActivity;
import com.gardeto.hangyuntong.utils.Utils;

class ViolationListClickListener implements DialogInterface.OnClickListener {
    final DrawGraphic graphic;
    private final String mmsi;

    ViolationListClickListener(DrawGraphic graphic, String mmsi) {
        this.graphic = graphic;
        this.mmsi = mmsi;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = "http://<IP>/WebApp/Violation/List.aspx".replaceAll("<IP>",
                Utils.serverIP);
        WebActivity.currentPageURL = url + "?u="
                + Uri.encode(LoginActivity.userName) + "&m=" + mmsi;
        WebActivity.currentPage = "CBWZ";
        Intent intent = new Intent(graphic.activity,
                WebActivity.class);
        graphic.activity.startActivity(intent);
    }
}
