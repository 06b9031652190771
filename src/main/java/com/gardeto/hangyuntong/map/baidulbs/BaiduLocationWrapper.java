/*
 * Runs location lookups for a MapActivity through the app-wide LocationService and reports each
 * result back to that activity. The constructor switches the service's option to GCJ-02 output.
 * StartGetLocation registers a LocationReceiver and starts the client. The receiver fills
 * lastLocation or lastErrorMsg and posts messageWhat to the activity's handler, where the getters
 * are then read. The started flag turns repeated start or stop calls into no-ops.
 */
package com.gardeto.hangyuntong.map.baidulbs;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.esri.core.geometry.Point;
import com.gardeto.hangyuntong.app.HangyuntongApplication;
import com.gardeto.hangyuntong.pages.MapActivity;
import com.gardeto.hangyuntong.utils.PositionUtil;

public class BaiduLocationWrapper {
	
	MapActivity activity = null;
	
	private LocationService locationService = null;
	private BDLocationListener locationListener = null;
	private boolean started = false;
	/**
	 * These result fields and messageWhat are package-private so LocationReceiver can write and
	 * read them directly.
	 */
	BDLocation lastLocation = null;
	String lastErrorMsg = "";
	int messageWhat = 0;
	
	/**
	 * getDefaultLocationClientOption returns the service's single cached default instance, so
	 * setting gcj02 here changes that shared object before it is applied to the client.
	 */
	public BaiduLocationWrapper(MapActivity activity)
	{
		locationListener = new LocationReceiver(this);

		this.activity = activity;
		
		locationService = ((HangyuntongApplication)this.activity.getApplication()).locationService;
		
		LocationClientOption option = locationService.getDefaultLocationClientOption();

		//定位结果使用GCJ-02坐标
		option.setCoorType("gcj02");

		locationService.setLocationOption(option);
	}

	public void StartGetLocation(int messageWhat)
	{
		if(!isStart() && locationService != null){
			
			started = true;

			this.messageWhat = messageWhat;
			
			// Clearing the previous result keeps a reader from seeing a stale fix or error before
			// the first callback of this run arrives.
			lastLocation = null;
			lastErrorMsg = "";
			
			locationService.registerListener(locationListener);
			locationService.start();
		}
	}

	public void StopGetLocation()
	{
		if(isStart() && locationService != null){
			
			locationService.unregisterListener(locationListener);
			locationService.stop();
			
			started = false;
		}
	}
	
	public BDLocation getLastBDLocation()
	{
		return lastLocation;
	}
	
	public String getLastErrorMsg()
	{
		return lastErrorMsg;
	}
	
	public boolean isStart()
	{
		return started;
	}
	

	/**
	 * Changes the given BDLocation in place: the returned point's X is written back as latitude
	 * and its Y as longitude.
	 */
	public void transformGCJ02ToWGS84(BDLocation location)
	{
		Point pt1 = PositionUtil.gcj_To_Gps84(location.getLatitude(), location.getLongitude());
		location.setLatitude(pt1.getX());
		location.setLongitude(pt1.getY());
	}
	
}
