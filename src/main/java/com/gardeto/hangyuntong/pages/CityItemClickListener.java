/*
 * Moves the map to the city the user picked in the area dialog. It looks up that row's longitude
 * and latitude by its list index, centres the map there and zooms to the activity's maximum
 * resolution.
 */
package com.gardeto.hangyuntong.pages;

import android.content.DialogInterface;

import com.esri.core.geometry.GeometryEngine;

class CityItemClickListener implements DialogInterface.OnClickListener {

	final DrawerItemClickListener parent;

	CityItemClickListener(DrawerItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// 各城市的经纬度，顺序与城市列表一致
		String coordinates = "105.3348495,28.8789435:107.841107,30.080637:111.269780,30.69751:112.226840,30.319060:113.12716,29.46600:114.30244,30.58251:115.08268,30.23193:116.00208,29.74476:117.03529,30.49778:118.34726,31.33595:119.619226,32.194772:121.249,31.667";
		// The entries are colon-separated "lon,lat" pairs, so `which` indexes straight into this
		// array. An index past the end throws and lands in the catch below.
		String[] coords = coordinates.split(":");
		try {
			String[] temp = coords[which].split(",");
			if (GeometryEngine.project(Double.valueOf(temp[0]),
					Double.valueOf(temp[1]), parent.activity.mMapView.getSpatialReference()) != parent.activity.mMapView
					.getCenter()) {
				parent.activity.centerMapLocation(Double.valueOf(temp[0]),
						Double.valueOf(temp[1]));
				// The resolution is applied first, so for row 7 the scale set just below overrides
				// it.
				parent.activity.mMapView.setResolution(parent.activity.maxResolution);
				if (Integer.toString(which).trim().equals("7")) {
					parent.activity.mMapView.setScale(29000);
				}
				
			}

		} catch (Exception e) {
		}
	}
}
