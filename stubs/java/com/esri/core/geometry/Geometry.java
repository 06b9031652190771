/*
 * Stand-in of the ArcGIS Android SDK's geometry base type, written for this project (the SDK is not
 * served by any registry). Only the members that the app and the in-tree SDK files call.
 */
package com.esri.core.geometry;

public abstract class Geometry {
}
