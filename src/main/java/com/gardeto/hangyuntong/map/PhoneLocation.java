/*
 * Reads the device location through LocationManager and passes it to MapActivity: updateLocation
 * copies latitude and longitude into myShipLat/myShipLon and sends message 5 to shipListHandler.
 * requestBestLocation and tryGpsLocation use only last known locations and report whether one was
 * found. LocationMyStart runs a LocationTimerTask once on a new Timer, and isLocation reports
 * which providers are enabled.
 */
package com.gardeto.hangyuntong.map;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.gardeto.hangyuntong.pages.MapActivity;

import java.util.Timer;

public class PhoneLocation {

	private LocationManager locationManager;
	MapActivity activity;

	Timer timer;
	private final long intervalMillis = 10000L;
	public Location location;

	public PhoneLocation(MapActivity activity) {
		this.activity = activity;

		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	// 记录当前位置并通知地图
	final void updateLocation(Location location) {
		
		activity.myShipLat = location.getLatitude();
		activity.myShipLon = location.getLongitude();
		activity.shipListHandler.sendEmptyMessage(5);

	}

	// 通过最佳匹配的定位方式获取最后已知位置
	final boolean requestBestLocation() {
		boolean locationOK;
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		criteria.setSpeedRequired(false);
		// The criteria ask for coarse accuracy and allow cost, and only enabled providers are
		// considered.
		String provider = locationManager.getBestProvider(criteria, true);
		Location location = locationManager.getLastKnownLocation(provider);
		if (null != location) {
			updateLocation(location);
			locationOK = true;
		} else
			locationOK = false;
		return locationOK;
	}

	// 通过GPS获取最后已知位置
	final boolean tryGpsLocation() {
		// Returns false when the device has no GPS provider at all, before asking for a last
		// location.
		if (locationManager.getProvider(LocationManager.GPS_PROVIDER) == null) {
			return false;
		}
		String provider = LocationManager.GPS_PROVIDER;
		Location location = locationManager.getLastKnownLocation(provider);
		boolean ok = false;
		if (location != null) {
			updateLocation(location);
			ok = true;
		}
		return ok;
	}

	private boolean isNetworkEnabled() {
		boolean locationOK = false;
		try {
			locationOK = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		return locationOK;
	}

	private boolean isGpsEnabled() {
		boolean locationOK = false;
		try {
			locationOK = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		return locationOK;
	}

	public void LocationMyStart() {
		timer = new Timer();
		timer.schedule(new LocationTimerTask(this), 0);
	}

	/**
	 * Cancels the timer but keeps the field; a second call is harmless because Timer.cancel may be
	 * repeated.
	 */
	public void LocationMyStop() {
		if (timer != null) {
			timer.cancel();
		}
	}

	// 网络定位可用加1,GPS可用加3
	public int isLocation() {
		int ret = 0;
		boolean isNetworkEnabled = isNetworkEnabled();
		if (isNetworkEnabled) {
			ret = ret + 1;
		}
		boolean isGpsEnabled = isGpsEnabled();
		if (isGpsEnabled) {
			ret = ret + 3;
		}
		return ret;
	}
}
