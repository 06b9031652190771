/*
 * Stand-in of the ArcGIS Android SDK's Graphic, written for this project: a geometry, the symbol it
 * would be drawn with (this stand-in draws nothing) and a map of attributes.
 */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.util.HashMap;
import java.util.Map;

public class Graphic {
	private final Geometry geometry;
	private final Symbol symbol;
	protected Map<String, Object> attributes;

	public Graphic(Geometry geometry, Symbol symbol) {
		this(geometry, symbol, null);
	}

	/** The attributes are copied; null gives an empty map. */
	public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes) {
		this.geometry = geometry;
		this.symbol = symbol;
		this.attributes = attributes == null ? new HashMap<String, Object>()
				: new HashMap<String, Object>(attributes);
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public Object getAttributeValue(String name) {
		return attributes.get(name);
	}
}
