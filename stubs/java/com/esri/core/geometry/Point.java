/*
 * Stand-in of the ArcGIS Android SDK's Point, written for this project. The app's map is in lon/lat
 * degrees (x = longitude, y = latitude); a Point also carries screen pixels from MapView.toScreenPoint.
 */
package com.esri.core.geometry;

public class Point extends Geometry {
	private double x;
	private double y;

	public Point() {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
