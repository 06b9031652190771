/*
 * Coordinate helpers that convert a GCJ-02 point back to WGS-84 and measure great-circle distance.
 * gcj_To_Gps84 computes the WGS-84-to-GCJ-02 shift at the given point with offset and subtracts it
 * once. offset feeds the position, taken relative to 105°E and 35°N, into two polynomial-and-sine
 * terms, then scales the results to degrees on the ellipsoid given by A and EE.
 */
package com.gardeto.hangyuntong.utils;

import com.esri.core.geometry.Point;

/**
 * 坐标换算 (GCJ-02 到 WGS-84) 和两点距离.
 */
public class PositionUtil {
	private static final double PI = Math.PI;
	/** 克拉索夫斯基椭球长半轴 */
	private static final double A = 6378245.0;
	/** 扁率相关: 第一偏心率的平方 */
	private static final double EE = 0.00669342162296594323;
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 火星坐标 (GCJ-02) 转为 GPS 坐标 (WGS-84). 返回点的 X 为纬度, Y 为经度.
	 */
	public static Point gcj_To_Gps84(double lat, double lon) {
		double[] offset = offset(lat, lon);
		return new Point(lat - offset[0], lon - offset[1]);
	}

	/** 两点距离 (米) */
	public static double distance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// Haversine formula on a sphere of radius EARTH_RADIUS; note that longitude comes first in
		// the arguments. Example: two points one degree of latitude apart on one meridian come out
		// about 111319 m apart.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/** WGS-84 到 GCJ-02 的偏移 {纬度, 经度}; 国外为0 */
	private static double[] offset(double lat, double lon) {
		// Points outside this longitude/latitude box get a zero shift, so conversion returns them
		// unchanged.
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { 0, 0 };
		}
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Turns the shifts into degrees: the latitude shift is divided by the meridian radius of
		// curvature, the longitude shift by the prime-vertical radius times cos(latitude).
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new double[] { dLat, dLon };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
