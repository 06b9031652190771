/*
 * Worker thread that revalidates the login off the UI thread and clears the activity's isPending
 * flag once that call returns.
 */
package com.gardeto.hangyuntong.pages;

class MapRefreshThread extends Thread {
    final WebPageClient controller;

    MapRefreshThread(WebPageClient controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.revalidateLogin();
        controller.activity.isPending = false;
    }
}
