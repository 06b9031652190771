/*
 * Handles picks in the map screen's left drawer list: the drawer is closed first, then the item
 * position selects a web page, a region dialog or an action on MapActivity. Web pages are opened
 * by setting WebActivity's static currentPageURL and currentPage before starting it, with the host
 * taken from the "server" config value read on each click.
 */
package com.gardeto.hangyuntong.pages;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.gardeto.hangyuntong.utils.Utils;

class MapDrawerItemListener implements AdapterView.OnItemClickListener {
    final MapActivity mapActivity;

    MapDrawerItemListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String url = "";
        mapActivity.drawerLayout.closeDrawer(Gravity.LEFT);
        String server = Utils.HST_CONFIG.getConfigValue("server");
        // Branches are chosen by list position, not item id; positions beyond 5 do nothing.
        switch (position) {
            // 数字港
            case 0:
                url = "http://<IP>/WebApp/YHDZ/DZFW.aspx";
                url = url.replaceAll("<IP>", server);
                WebActivity.currentPageURL = url;
                WebActivity.currentPage = "HSXX";
                Intent mapIntent = new Intent(mapActivity, WebActivity.class);
                mapActivity.startActivity(mapIntent);
                break;
            // 地图图层
            case 1:
                // The region names are in the same order as the coordinate table in
                // MapRegionClickListener, which receives the picked index.
                final String region[] = "四川,重庆,宜昌,荆州,岳阳,武汉,黄石,九江,安庆,芜湖,南京,上海".split(",");
                new AlertDialog.Builder(mapActivity).setTitle("选择地图区域").setItems(region, new MapRegionClickListener(this)).setNegativeButton("关闭", new CancelDialogListener(this)).create().show();
                break;
            // 预警
            case 2:
                mapActivity.openShipDangerPage();
                break;
            // 采集航速
            case 3:
                mapActivity.doCJHS(server);
                break;
            // 周边船舶
            case 4:
                mapActivity.doSearchArround();
                break;
            //地图设置
            case 5:
                String pageUrl = "http://<IP>/WebApp/User/UserCenter.aspx".replaceAll("<IP>", server).replaceAll("<PAGE>", "GRZX");
                // The phone number is appended as the only query parameter.
                pageUrl = pageUrl + "?PNum=" + LoginActivity.phoneNum;
                WebActivity.currentPageURL = pageUrl;
                WebActivity.currentPage = "GRZX";
                Intent mapintent = new Intent(mapActivity, WebActivity.class);
                mapActivity.startActivity(mapintent);
                break;
            default:
                break;
        }
    }

}
