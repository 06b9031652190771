/*
 * Stand-in of the Baidu location SDK's LocationClient, written for this project (the SDK is not served
 * by any registry). It is a plain device location: start() hands the registered listeners a BDLocation
 * on a timer thread, once or every scan span until stop(), taken from the newest last known fix of
 * Android's GPS (type 61) or network (type 161) provider, in GCJ-02 when that coordinate type is set;
 * with no fix it gives type 167.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Timer timer;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public synchronized boolean isStarted() {
		return timer != null;
	}

	public synchronized void start() {
		if (timer != null)
			return;
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				BDLocation location = locate();
				for (BDLocationListener listener : listeners)
					listener.onReceiveLocation(location);
			}
		};
		if (option.scanSpan >= 1000)
			timer.schedule(task, 0, option.scanSpan);
		else
			timer.schedule(task, 0);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location gps = lastKnown(manager, LocationManager.GPS_PROVIDER);
		Location network = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		Location fix = gps != null && (network == null || gps.getTime() >= network.getTime()) ? gps : network;
		if (fix == null)
			return new BDLocation(167, "没有可用的定位结果", 0, 0);
		double lat = fix.getLatitude();
		double lon = fix.getLongitude();
		if ("gcj02".equals(option.coorType) && lon >= 72.004 && lon <= 137.8347 && lat >= 0.8293 && lat <= 55.8271) {
			// WGS-84 to GCJ-02, the public formula (Krasovsky ellipsoid); outside China both agree.
			double a = 6378245.0;
			double ee = 0.00669342162296594323;
			double x = lon - 105.0;
			double y = lat - 35.0;
			double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
					+ wave(x) + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
					+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
			double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
					+ wave(x) + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
					+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
			double radLat = Math.toRadians(lat);
			double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
			double sqrtMagic = Math.sqrt(magic);
			lat += (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
			lon += (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		}
		return new BDLocation(fix == gps ? 61 : 161, fix == gps ? "GPS定位结果" : "网络定位结果", lat, lon);
	}

	private static double wave(double x) {
		return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			// no permission, or no such provider on this device
			return null;
		}
	}
}
