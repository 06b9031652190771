/*
 * Passes location updates from the Android LocationManager to PhoneLocation.updateLocation.
 * Provider enable, disable and status callbacks are only logged under the "Location" tag.
 */
package com.gardeto.hangyuntong.map;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public class MyLocationListener implements LocationListener {
	final PhoneLocation owner;
	
	public MyLocationListener( PhoneLocation owner ) {
		this.owner = owner;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Every fix goes straight to the owner, which writes it into MapActivity and notifies its
		// handler.
		this.owner.updateLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		Log.d("Location", "onProviderDisabled");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d("Location", "onProviderEnabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d("Location", "onStatusChanged");
	}
}
