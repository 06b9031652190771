/*
 * Turns a reverse geocode JSON response into a map of address fields plus a point location
 * inherited from LocatorResult. fromJson walks the top-level object once, branching on each field
 * name, and turns any read failure into an EsriServiceException. equals and hashCode both combine
 * the inherited location with the address map, so they stay consistent, and the spatial reference
 * takes no part in either.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.internal.util.c;
import com.esri.core.io.EsriServiceException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Contains the reverse geocoding operation result. It contains the address
 * fields and the geometry, in location, of the result feature.
 */
@Deprecated
public class LocatorReverseGeocodeResult extends LocatorResult {

	HashMap<String, String> addressFields = new HashMap<String, String>();

	public static LocatorReverseGeocodeResult fromJson(JsonParser parser) {

		LocatorReverseGeocodeResult result = new LocatorReverseGeocodeResult();

		try {
		// A closed parser yields an empty result rather than an error.
		if (!parser.isClosed()) {
			if (!c.c(parser)) {
				throw new EsriServiceException("This response cannot be parsed.");
			}
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				// Steps onto the field's value, so getText, geometry parsing and skipChildren all
				// start at the value token.
				parser.nextToken();
				if ("address".equals(name)) {
					while (parser.nextToken() != JsonToken.END_OBJECT) {
						String fieldName = parser.getCurrentName();
						parser.nextToken();
						String fieldValue = parser.getText();
						// Each value is kept as text, and a repeated field name overwrites the
						// earlier value.
						result.addressFields.put(fieldName, fieldValue);
					}
				} else if ("location".equals(name)) {
					// The location geometry must be a point, or the cast throws
					// ClassCastException.
					result.location = (Point) GeometryEngine.jsonToGeometry(parser).getGeometry();
				} else {
					// Skipping nested content keeps the loop aligned on the next top-level field
					// name.
					parser.skipChildren();
				}
			}
		}
		} catch (IOException e) {
			throw new EsriServiceException("This response cannot be parsed.");
		}

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The superclass check already rejects null, a different class or a different location.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LocatorReverseGeocodeResult other = (LocatorReverseGeocodeResult) obj;
		if (addressFields == null) {
			if (other.addressFields != null) {
				return false;
			}
		} else if (!addressFields.equals(other.addressFields)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the result address fields.
	 * @return The address fields.
	 */
	public Map getAddressFields() {
		return addressFields;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((addressFields == null) ? 0 : addressFields.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LocatorReverseGeocodeResult [addressFields=");
		sb.append(addressFields);
		sb.append(", location=[");
		if (location != null) {
			double x = location.getX();
			double y = location.getY();
			// With no location the brackets stay empty, giving "location=[]]".
			sb.append(x + ", " + y);
		}
		sb.append("]]");
		return sb.toString();
	}

}
