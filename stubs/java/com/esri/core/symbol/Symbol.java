/*
 * Stand-in of the ArcGIS Android SDK's symbol types, written for this project. The stand-in draws no
 * map, so a symbol only keeps what it was given.
 */
package com.esri.core.symbol;

public abstract class Symbol {
}
