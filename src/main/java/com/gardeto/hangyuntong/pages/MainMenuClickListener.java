/*
 * Dispatches taps on the main screen's menu views: each one checks the network and, except for the
 * user icon, that a phone number is bound, then either opens an Android page or hands a server
 * page to WebActivity. openPage turns a menu code into a destination: ZNDH goes to MapActivity,
 * and every other code becomes a Main.aspx URL written into WebActivity's static currentPageURL
 * and currentPage before WebActivity starts. Every path through openPage finishes MainActivity
 * afterwards, so this menu instance is gone once the new page is open.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

class MainMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainMenuClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private void openPage(String menuId) {
        String menuUrl;
        Intent mapIntent;

        // The code is compared case-insensitively, so "zndh" also opens the map.
        if (menuId.compareToIgnoreCase("ZNDH") == 0) {
            mapIntent = new Intent(activity, MapActivity.class);
            activity.startActivity(mapIntent);
        } else {
            menuUrl = "http://<IP>/PhonePage/Main.aspx?pg=<PAGE>".replaceAll("<PAGE>", menuId).replaceAll("<IP>", Utils.serverIP);
            // Only YCBG and GRZX get user fields appended, and the values are URL-encoded.
            if (menuId.compareToIgnoreCase("YCBG") == 0)
                menuUrl += "&PNum=" + Uri.encode(LoginActivity.phoneNum);
            else if (menuId.compareToIgnoreCase("GRZX") == 0)
                menuUrl += "&MMSI=" + Uri.encode(LoginActivity.mmsi) + "&PNum=" + Uri.encode(LoginActivity.phoneNum) +
                        "&ZWCM=" + Uri.encode(LoginActivity.zwcm) + "&DJH=" + Uri.encode(LoginActivity.djh);
            // The page reaches WebActivity only through these static fields, since the Intent
            // carries no extras, so they must be set before startActivity.
            WebActivity.currentPageURL = menuUrl;
            WebActivity.currentPage = menuId;
            mapIntent = new Intent(activity, WebActivity.class);
            activity.startActivity(mapIntent);
        }
        activity.finish();
        // Called right after finish so the slide animation replaces the default transition.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * The user icon is handled before the phone-number check, so it opens the personal page (GRZX)
     * even when no phone is bound, given a network connection.
     */
    public void onClick(View v) {
        // 对于发起请求的页面, 首先判断是否有网络
        if (v.getId() == R.id.imageViewUserIcon) {
            if (!Utils.isNetworkConnected(MainActivity.appContext)) {
                Utils.showToast(MainActivity.appContext, "请先打开网络连接");
            } else
                openPage("GRZX");
            return;
        }

        // Every other view needs a bound phone number; without it only a toast appears.
        if (activity.hasPhoneNumber() == false) {
            Utils.showToast(MainActivity.appContext, "请先在【设置】中绑定手机,然后体验.");
            return;
        }
        switch (v.getId()) {
            case R.id.button_map:
                if (!Utils.isNetworkConnected(MainActivity.appContext)) {
                    Utils.showToast(MainActivity.appContext, "请先打开网络连接");
                } else {
                    // A missing MMSI only produces a warning toast; the map opens regardless.
                    if (LoginActivity.mmsi == null || LoginActivity.mmsi.length() == 0)
                        Utils.showToast(MainActivity.appContext, "请在首页设置中绑定船舶后再进行航行参考");

                    openPage("ZNDH");
                }
                break;
            case R.id.messageImage:
                if (!Utils.isNetworkConnected(MainActivity.appContext)) {
                    Utils.showToast(MainActivity.appContext, "请先打开网络连接");
                } else {
                    // Until wxLoginSuccess is true the message page stays closed; on entry
                    // newMsgCount is cleared to zero.
                    if (MainActivity.wxLoginSuccess == false) {
                        Utils.showToast(MainActivity.appContext, "正在连接服务器, 请稍后再试");
                        return;
                    }
                    MainActivity.newMsgCount = 0;
                    activity.jumpToAndroidPage(HYWXMainActivity.class);
                }
                break;

            case R.id.button_warning:
                if (!Utils.isNetworkConnected(MainActivity.appContext)) {
                    Utils.showToast(MainActivity.appContext, "请先打开网络连接");
                } else
                    openPage("HSXX");
                break;
            case R.id.button_track:
                if (!Utils.isNetworkConnected(MainActivity.appContext)) {
                    Utils.showToast(MainActivity.appContext, "请先打开网络连接");
                } else
                    openPage("CYXX");
                break;
            case R.id.button_dynamic:
                if (!Utils.isNetworkConnected(MainActivity.appContext)) {
                    Utils.showToast(MainActivity.appContext, "请先打开网络连接");
                } else
                    openPage("QXXX");
                break;
            case R.id.button_reporting:
                if (!Utils.isNetworkConnected(MainActivity.appContext)) {
                    Utils.showToast(MainActivity.appContext, "请先打开网络连接");
                } else if(LoginActivity.dxPhone.compareToIgnoreCase("0") == 0){
                    // A dxPhone value of "0" blocks harbor reporting, with a notice that the
                    // feature is limited to telecom subscribers.
                    Utils.showToast(MainActivity.appContext, "该功能只有电信用户才能使用");
                }else {
                    // Reporting also needs both phoneNum and zwcm non-empty; otherwise a toast
                    // asks the user to bind them in settings.
                    if (LoginActivity.phoneNum == null || LoginActivity.phoneNum.length() == 0 ||
                            LoginActivity.zwcm == null || LoginActivity.zwcm.length() == 0) {
                        Utils.showToast(MainActivity.appContext, "请在个人设置中绑定手机号和船舶后再进行报港");
                    } else {
                        activity.jumpToAndroidPage(HarborReportActivity.class);
                    }
                }
                break;

            case R.id.imageViewUserIcon:
                if (!Utils.isNetworkConnected(MainActivity.appContext)) {
                    Utils.showToast(MainActivity.appContext, "请先打开网络连接");
                } else
                    openPage("GRZX");
                break;
            case R.id.button_cbwz:
                if (!Utils.isNetworkConnected(MainActivity.appContext)) {
                    Utils.showToast(MainActivity.appContext, "请先打开网络连接");
                } else
                    openPage("CBWZ");
                break;
            // Any view id not listed gets a "not yet available" toast.
            default:
                Utils.showToast(MainActivity.appContext, "该功能尚未开放");
                break;
        }
    }
}
