/*
 * Handles a single tap on the map: it first closes both ship lists and the soft keyboard, then
 * lets the advert manager claim the tap. Otherwise the tap is hit-tested against ship graphics; a
 * hit selects that ship, drawing it on a ShipSelectThread and opening its info dialog, while a
 * miss clears any current selection. While isSelectShiping is set, a tap returns before
 * hit-testing.
 */
package com.gardeto.hangyuntong.pages;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.esri.android.map.event.OnSingleTapListener;
import com.gardeto.hangyuntong.R;

/*************************************************************
 * 地图单击事件
 ************************************************************/
class MapSingleTapListener implements OnSingleTapListener {
    final MapActivity mapActivity;

    MapSingleTapListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public void onSingleTap(float x, float y) {

        mapActivity.searchButton.setImageResource(R.drawable.ic_search_red);
        mapActivity.isNavigationReady = false;
        mapActivity.myShipListView.setVisibility(View.GONE);
        mapActivity.shipListView.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) mapActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = mapActivity.getCurrentFocus();
        if (imm.isActive() && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // 广告单击事件
        if (mapActivity.advertManager.onSingleTap(x, y)) {
            return;
        }
        // 正在点击之中, 利用条件锁直接返回
        if (mapActivity.isSelectShiping == true) {
            return;
        }

        String mmsi = null;
        try {
            // Any hit-test exception leaves mmsi null, so the tap is treated as a miss and clears
            // the selection.
            mmsi = mapActivity.drawGraphic.GetGraphicsFromLayer(x, y);
        } catch (Exception ex) {
        }

        if (mmsi != null && mmsi.length() > 0) {
            mapActivity.isSelectShiping = true;
            try {
                // Selecting a ship other than the set warning ship leaves search mode.
                if (mmsi.equals(mapActivity.warningShipMmsi) == false && mapActivity.warningShipMmsi.length() > 0) {
                    mapActivity.isSearchMode = false;
                    mapActivity.searchshipmmsi = "";
                }
                // Set before the thread starts because ShipSelectThread reads selectedMmsi when it
                // runs.
                mapActivity.selectedMmsi = mmsi;
                ShipSelectThread shipSelectTh = new ShipSelectThread(MapSingleTapListener.this);
                shipSelectTh.start();
                mapActivity.isSelectShiping = mapActivity.drawGraphic.ShowShipInfoDialog(mmsi);
            } catch (Exception exx) {
                mapActivity.isSelectShiping = false;
            }
            // The flag is lowered at the end, whatever ShowShipInfoDialog returned or threw.
            mapActivity.isSelectShiping = false;
        }

        if ((mmsi == null || mmsi.length() <= 0)) {
            // 处理已经跟踪的船舶点击后取消动作
            if (mapActivity.selectedMmsi != null && mapActivity.selectedMmsi.length() > 0) {
                // Deselection resets the drawGraphic selection and search fields and redraws the
                // ship as unselected, using selectedMmsi before it is cleared.
                mapActivity.drawGraphic.ClearShipPathLayer();
                mapActivity.drawGraphic.Selectmmsi = "";
                mapActivity.drawGraphic.searchshipmmsi = "";
                mapActivity.drawGraphic.DrawunSelectShip(mapActivity.selectedMmsi);
                if (mapActivity.warningShipMmsi.length() > 0) {
                }
                mapActivity.selectedMmsi = "";
                mapActivity.searchshipmmsi = "";
                mapActivity.isSearchMode = false;
            }
        }
    }

}
