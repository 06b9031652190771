/*
 * Stand-in of the Baidu location SDK's LocationClientOption, written for this project (see
 * LocationClient). Only the scan span and the coordinate type change what the stand-in does; it gives
 * no address, description, direction, POI list or altitude, so those flags change nothing.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	String coorType = "gcj02";

	/** Hight_Accuracy, the one mode the app asks for, is what LocationClient does: GPS and network. */
	public void setLocationMode(LocationMode locationMode) {
	}

	/** Milliseconds between fixes; below 1000 one fix per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** "gcj02" gives GCJ-02 coordinates; other types are passed on as the device's WGS-84. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setLocationNotify(boolean locationNotify) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
	}

	public void setIsNeedAltitude(boolean isNeedAltitude) {
	}
}
