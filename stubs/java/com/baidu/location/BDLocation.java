/*
 * Stand-in of the Baidu location SDK's BDLocation, written for this project (see LocationClient): a
 * result type (61 GPS fix, 161 network fix, 167 no fix), its description and the coordinates.
 */
package com.baidu.location;

public class BDLocation {
	private final int locType;
	private final String locTypeDescription;
	private double latitude;
	private double longitude;

	BDLocation(int locType, String locTypeDescription, double latitude, double longitude) {
		this.locType = locType;
		this.locTypeDescription = locTypeDescription;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getLocTypeDescription() {
		return locTypeDescription;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
