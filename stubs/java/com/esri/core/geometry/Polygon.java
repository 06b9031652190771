/*
 * Stand-in of the ArcGIS Android SDK's Polygon, written for this project: its paths are closed rings.
 */
package com.esri.core.geometry;

public class Polygon extends MultiPath {
}
