/*
 * Worker thread that sends a password recovery request to the server's LostPwd page, with the
 * lowercased username and the password as query values.
 */
package com.gardeto.hangyuntong.pages;

import android.net.Uri;

import com.gardeto.hangyuntong.utils.Utils;

class PasswordRecoveryThread extends Thread {
    final WebPageClient controller;
    private final String username;
    private final String password;

    PasswordRecoveryThread(WebPageClient controller, String username, String password) {
        this.controller = controller;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        String url = "http://<IP>/PhonePage/LostPwd.aspx?username=<NAME>&pwd=<PWD>";
        // 参数需进行URL编码，避免特殊字符破坏查询串
        url = url.replaceAll("<NAME>", Uri.encode(username.toLowerCase()));
        url = url.replaceAll("<PWD>", Uri.encode(password));
        url = url.replaceAll("<IP>", Utils.serverIP);

        // The response is not used and any failure is only printed, so the caller gets neither a
        // result nor an error signal.
        try {
            Utils.getHTTPRespAndSaveCookie(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
