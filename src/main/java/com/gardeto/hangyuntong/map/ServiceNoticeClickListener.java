/*
 * Handles a click in a ship dialog by showing a notice that voice navigation help is only a
 * reference. Agree goes to AgreeClickListener, which also receives this click's dialog so it can
 * close it; disagree goes to DisagreeClickListener.
 */
package com.gardeto.hangyuntong.map;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ServiceNoticeClickListener implements DialogInterface.OnClickListener {
    final DrawGraphic graphic;
    private final String mmsi;
    private final String shipName;

    ServiceNoticeClickListener(DrawGraphic graphic, String mmsi, String shipName) {
        this.graphic = graphic;
        this.mmsi = mmsi;
        this.shipName = shipName;
    }

    @Override
    public void onClick(DialogInterface dismissDialog, int which) {
        AlertDialog.Builder ad = new AlertDialog.Builder(graphic.activity);
        ad.setTitle("服务提醒");
        ad.setMessage("  本系统提供语音助航服务功能仅作为航行参考。");
        ad.setNegativeButton("同意", new AgreeClickListener(this, mmsi, shipName, dismissDialog));
        ad.setNeutralButton("不同意", new DisagreeClickListener(this));
        ad.create().show();
    }
}
