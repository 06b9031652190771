/*
 * Centres the map on an advert from a worker thread. It first waits one second when the caller
 * reports that the map was zoomed. A ship entry (ad type 4) uses the live position from
 * drawGraphic when one exists; otherwise the advert's stored coordinates are used. The target is
 * then shifted so the point appears above the bottom result panel.
 */
package com.gardeto.hangyuntong.map.advert;

import com.esri.core.geometry.Point;
import com.gardeto.hangyuntong.gpsdata.GPSShipData;

class LocateShipThread extends Thread {
	
	final SearchArroundResult result;
	private final boolean zoomed;
	private final MapAdvertObj advert;
	
	LocateShipThread(SearchArroundResult result, boolean needSleep, MapAdvertObj mao) {
		this.result = result;
		this.zoomed = needSleep;
		this.advert = mao;
	}
	
	@Override
	public void run() {
		try {
			if (zoomed) {
				Thread.sleep(1000);
			}
			
			Point searchCenterPoint = null;
			//寻找出广告原点
			if (advert.getAdType() == 4) {
				GPSShipData gpsShipData = result.activity.drawGraphic.getShipData(advert.getMmsi());
				if (gpsShipData != null) {
					searchCenterPoint = new Point(gpsShipData.getLongitude(), gpsShipData.getLatitude());
				}
			}
			
			if (searchCenterPoint == null) {
				searchCenterPoint = new Point(advert.getLon(), advert.getLat());
			}
			
			Point searchScreenPoint = result.activity.mMapView.toScreenPoint(searchCenterPoint);
			// Adding a quarter of the screen height moves the centre below the point. The point
			// therefore lands a quarter screen above the middle, in the half not covered by the
			// bottom panel, which is phoneheight / 2 tall. For example, a 1600 px screen gives a
			// 400 px shift.
			searchScreenPoint.setY(searchScreenPoint.getY()+result.activity.phoneheight / 4);
			searchCenterPoint = result.activity.mMapView.toMapPoint(searchScreenPoint);
			result.activity.mMapView.centerAt(searchCenterPoint, true);
			
			if (advert.getAdType() == 4) {
				// The ship is highlighted only after the centring call. Any exception ends the
				// thread silently.
				result.activity.drawGraphic.DrawSelectShip(advert.getMmsi());
			}
		}
		catch (Exception ex) {
			
		}
	}
}
