/*
 * Background thread that loads the local map configuration, fetches the server's map
 * configuration, and then either shows the map selection dialog or posts an error to the
 * controller's message handler. The results go into fields of the controller's activity. isShowDlg
 * is cleared once the work is done.
 */
package com.gardeto.hangyuntong.pages;

import android.os.Message;

import com.gardeto.hangyuntong.utils.Utils;

class MapConfigLoadThread extends Thread {
    final WebPageClient controller;

    MapConfigLoadThread(WebPageClient controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // 读取本地在线地图配置文档
        String errorMsg = "";

        // If the local file can't be read, the code falls back to an empty update document. If
        // even that fails, the error is ignored and localMapConfig keeps its previous value.
        try {
            controller.activity.localMapConfig = Utils.loadXMLFile(Utils.LOCALMAPCFG_PATH);
        } catch (Exception e) {
            try {
                controller.activity.localMapConfig = Utils.loadXMLString("<?xml version=\"1.0\" encoding=\"utf-8\"?><update></update>");
            } catch (Exception e2) {
                // ignore
            }
        }

        // 读取服务端在线地图的配置文档
        try {
            controller.activity.serverMapConfigUrl = "http://<IP>/PhonePage/ArcGisMapPackage/LocalMap.xml";
            controller.activity.serverMapConfigUrl = controller.activity.serverMapConfigUrl.replace("<IP>", Utils.serverIP);
            controller.activity.xmlDocument = Utils.loadXMLURL(controller.activity.serverMapConfigUrl);
        } catch (Exception e) {
            errorMsg = "无法获取到服务器上的版本信息";
        }

        // A failed fetch posts arg1 -1 with the fetch error text. A failure while showing the
        // dialog posts arg1 -1 with the exception message.
        if (controller.activity.xmlDocument != null) {
            try {
                controller.showMapSelectionDialog();
            } catch (Exception e) {
                Message msg = new Message();
                msg.arg1 = -1;
                msg.obj = e.getMessage();
                controller.messageHandler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.arg1 = -1;
            msg.obj = errorMsg;
            controller.messageHandler.sendMessage(msg);
        }

        controller.activity.isShowDlg = false;
    }
}
