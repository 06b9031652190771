/*
 * Stand-in of the ArcGIS Android SDK's SpatialReference, written for this project: a well-known id.
 * The app's map uses WGS 84 lon/lat (4326); the old ids of Web Mercator map to 3857.
 */
package com.esri.core.geometry;

public class SpatialReference {
	private final int id;

	private SpatialReference(int id) {
		this.id = id;
	}

	public static SpatialReference create(int id) {
		return new SpatialReference(id);
	}

	public int getID() {
		return id;
	}

	public int getLatestID() {
		if (id == 102100 || id == 102113 || id == 900913 || id == 3785)
			return 3857;
		return id;
	}
}
