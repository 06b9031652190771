/*
 * Stand-in of the ArcGIS Android SDK's GeometryEngine, written for this project. The app's map is in
 * lon/lat degrees, so projecting a lon/lat pair onto it is the identity (a new Point each call).
 */
package com.esri.core.geometry;

public class GeometryEngine {
	private static final double EARTH_RADIUS = 6378137.0;

	public static Point project(double x, double y, SpatialReference sr) {
		return new Point(x, y);
	}

	/** The app only simplifies two-point lines, which are simple already. */
	public static Geometry simplify(Geometry geometry, SpatialReference sr) {
		return geometry;
	}

	/**
	 * Projects an envelope between WGS 84 (4326) and Web Mercator (3857); within one system it is
	 * copied. Other pairs of systems are not known here and give null.
	 */
	public static Envelope project(Envelope envelope, SpatialReference from, SpatialReference to) {
		int f = from.getLatestID();
		int t = to.getLatestID();
		Envelope result = new Envelope();
		if (f == t) {
			result.setXMin(envelope.getXMin());
			result.setYMin(envelope.getYMin());
			result.setXMax(envelope.getXMax());
			result.setYMax(envelope.getYMax());
		} else if (f == 4326 && t == 3857) {
			result.setXMin(Math.toRadians(envelope.getXMin()) * EARTH_RADIUS);
			result.setXMax(Math.toRadians(envelope.getXMax()) * EARTH_RADIUS);
			result.setYMin(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(envelope.getYMin()) / 2)) * EARTH_RADIUS);
			result.setYMax(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(envelope.getYMax()) / 2)) * EARTH_RADIUS);
		} else if (f == 3857 && t == 4326) {
			result.setXMin(Math.toDegrees(envelope.getXMin() / EARTH_RADIUS));
			result.setXMax(Math.toDegrees(envelope.getXMax() / EARTH_RADIUS));
			result.setYMin(Math.toDegrees(2 * Math.atan(Math.exp(envelope.getYMin() / EARTH_RADIUS)) - Math.PI / 2));
			result.setYMax(Math.toDegrees(2 * Math.atan(Math.exp(envelope.getYMax() / EARTH_RADIUS)) - Math.PI / 2));
		} else {
			return null;
		}
		return result;
	}
}
