/*
 * Stand-in of the ArcGIS Android SDK's Envelope, written for this project (used by the in-tree WMS and
 * routing classes). A new envelope is empty: its bounds are NaN until set.
 */
package com.esri.core.geometry;

public class Envelope extends Geometry {
	private double xmin = Double.NaN;
	private double ymin = Double.NaN;
	private double xmax = Double.NaN;
	private double ymax = Double.NaN;

	public double getXMin() {
		return xmin;
	}

	public double getYMin() {
		return ymin;
	}

	public double getXMax() {
		return xmax;
	}

	public double getYMax() {
		return ymax;
	}

	public void setXMin(double xmin) {
		this.xmin = xmin;
	}

	public void setYMin(double ymin) {
		this.ymin = ymin;
	}

	public void setXMax(double xmax) {
		this.xmax = xmax;
	}

	public void setYMax(double ymax) {
		this.ymax = ymax;
	}
}
