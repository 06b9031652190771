/*
 * Moves the map to the region picked in the drawer's region dialog, using a table of
 * longitude,latitude pairs indexed by the dialog's item position.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;

class MapRegionClickListener implements DialogInterface.OnClickListener {
    final MapDrawerItemListener parent;

    MapRegionClickListener(MapDrawerItemListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Entries are colon-separated "longitude,latitude" pairs in the same order as the region
        // names; the picked index selects one pair and its values are projected into the map
        // view's spatial reference.
        final String point[] = "105.3348495,28.8789435:107.841107,30.080637:111.269780,30.69751:112.226840,30.319060:113.12716,29.46600:114.30244,30.58251:115.08268,30.23193:116.00208,29.74476:117.03529,30.49778:118.34726,31.33595:119.619226,32.194772:121.249,31.667".split(":");
        // Any parse or map exception ends the handler without a message to the user.
        try {
            // 定位区域
            double x = 0;
            double y = 0;
            String opoint[] = point[which].split(",");

            x = Double.valueOf(opoint[0]).doubleValue();
            y = Double.valueOf(opoint[1]).doubleValue();

            // 设置地图显示
            Point mpoint = GeometryEngine.project(x, y, parent.mapActivity.mMapView.getSpatialReference());
            if (mpoint != parent.mapActivity.mMapView.getCenter()) {
                parent.mapActivity.centerMapLocation(Double.valueOf(opoint[0]).doubleValue(), Double.valueOf(opoint[1]).doubleValue());
                parent.mapActivity.mMapView.setResolution(parent.mapActivity.maxResolution);
                // Index 7 alone also gets a fixed scale of 29000 after the resolution is set.
                if (Integer.toString(which).trim().equals("7")) {
                    parent.mapActivity.mMapView.setScale(29000);
                }

            }

        } catch (Exception ex) {
        }


    }
}
