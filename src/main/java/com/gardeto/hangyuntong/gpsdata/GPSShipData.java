/*
 * Mutable holder for one ship's position report: device ID, coordinates, heading, speed, time
 * text, name, the CBCD, CBXK, CBXS, CZXM and LC values, and the up/down flag, stake, position,
 * office and company fields. Parsers fill an instance through the setters. GPSShipDateToHash
 * flattens part of it into string key/value pairs.
 */
package com.gardeto.hangyuntong.gpsdata;

import com.gardeto.hangyuntong.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class GPSShipData {
	private String deviceID = "";
	/**
	 * Both coordinates start at Utils.ERROR_POSITION, so a record that never received a fix can be
	 * told apart from a real position.
	 */
	private double longitude = Utils.ERROR_POSITION;
	private double latitude = Utils.ERROR_POSITION;
	/**
	 * Heading and speed start at -1.0 so that "not set" differs from a real zero.
	 */
	private double head = -1.0;
	private double speed = -1.0;
	private String systemtime = "";
	private String chineseName = "";
	private double CBCD = 0;
	private double CBXK = 0;
	private double CBXS = 0;
	private String CZXM = "";
	private String LC = "";

	private boolean isup = true;		//上下行
	private int zd  = 0;			//桩点
	private String wz = "";			//位置
	private String cjg = "";		//航政部门
	private String company = "";			//所属公司

	public double getCBCD() {
		return CBCD;
	}

	public double getCBXK() {
		return CBXK;
	}

	public double getCBXS() {
		return CBXS;
	}

	public String getCZXM() {
		return CZXM;
	}

	public String getChineseName() {
		return chineseName;
	}
	
	public String getCjg() {
		return cjg;
	}
	
	public String getCompany() {
		return company;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public double getHead() {
		return head;
	}

	public String getLC() {
		return LC;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getSpeed() {
		return speed;
	}
	
	public String getSystemtime() {
		return systemtime;
	}
	
	public String getWz() {
		return wz;
	}

	public int getZd() {
		return zd;
	}

	public boolean isIsup() {
		return isup;
	}

	/**
	 * Reads every value from the shipData argument, not from this instance. Doubles become text
	 * through Double.toString, so a default speed gives "-1.0". The isup, zd, wz, cjg and company
	 * fields are left out of the map.
	 */
	public HashMap GPSShipDateToHash(GPSShipData shipData) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("deviceid", shipData.getDeviceID());
		data.put("latitude", Double.toString(shipData.getLatitude()));
		data.put("longitude", Double.toString(shipData.getLongitude()));
		data.put("head", Double.toString(shipData.getHead()));
		data.put("speed", Double.toString(shipData.getSpeed()));
		// Callers must look the time up under the exact key "systemitme".
		data.put("systemitme", shipData.getSystemtime());
		data.put("chinesename", shipData.getChineseName());
		data.put("CBCD", Double.toString(shipData.getCBCD()));
		data.put("CBXK", Double.toString(shipData.getCBXK()));
		data.put("CBXS", Double.toString(shipData.getCBXS()));
		data.put("CZXM", shipData.getCZXM());
		data.put("LC", shipData.getLC());
		return (HashMap) data;
	}

	public void setCBCD(double cBCD) {
		CBCD = cBCD;
	}

	public void setCBXK(double cBXK) {
		CBXK = cBXK;
	}

	public void setCBXS(double cBXS) {
		CBXS = cBXS;
	}

	public void setCZXM(String cZXM) {
		CZXM = cZXM;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}
	
	public void setCjg(String cjg) {
		this.cjg = cjg;
	}
	
	public void setCompany(String company) {
		this.company = company;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setHead(double head) {
		this.head = head;
	}

	public void setIsup(boolean isup) {
		this.isup = isup;
	}

	public void setLC(String lC) {
		LC = lC;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setSystemtime(String systemtime) {
		this.systemtime = systemtime;
	}

	public void setWz(String wz) {
		this.wz = wz;
	}

	public void setZd(int zd) {
		this.zd = zd;
	}
}
