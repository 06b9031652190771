/*
 * Stand-in of the ArcGIS Android SDK's Polyline, written for this project.
 */
package com.esri.core.geometry;

public class Polyline extends MultiPath {
}
