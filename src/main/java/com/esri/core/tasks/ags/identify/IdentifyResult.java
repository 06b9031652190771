package com.esri.core.tasks.ags.identify;

import com.esri.core.geometry.Geometry;
import com.esri.core.internal.util.c;
import com.esri.core.io.EsriServiceException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents the result of an identify operation. Holds identified attribute
 * feature values, that are identified in a particular map layer.
 */
@Deprecated
public class IdentifyResult implements Serializable {


   /**
    * A fixed id keeps earlier serialized instances readable. Changing the fields incompatibly
    * without changing this id breaks deserialization of older data.
    */
   private static final long serialVersionUID = 1L;
   
   /**
	 * The field name originator of the attribute value pairs.
	 */
	String displayFieldName;
	
	/**
	 * The attribute feature attribute name/value pairs collection.
	 */
	Map attributes;
	
	/**
	 * The result geometry.
	 */
	Geometry geometry;
	
	/**
	 * The Identify layer id.
	 */
	int layerId;
	
	/**
	 * The Identify layer name to which all attributes belong to.
	 */
	String layerName;
	
	/**
	 * The value of the display field.
	 */
	Object value;

	/**
	 * Package-private, so code outside this package obtains instances through fromJson.
	 */
	IdentifyResult() {
	}

	/**
	 * c.c must return true, or EsriServiceException is thrown. Fields absent from the JSON keep
	 * their defaults: layerId 0 and null for the rest. Unknown fields are skipped whole.
	 */
	public static IdentifyResult fromJson(JsonParser parser) throws JsonParseException {

		if (!c.c(parser))
			throw new EsriServiceException(
					"This identify result cannot be parsed.");

		IdentifyResult result = new IdentifyResult();

		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			parser.nextToken();
			if ("layerId".equals(name)) {
				// getIntValue needs a numeric token, so a layerId sent as a string makes parsing
				// fail.
				result.layerId = parser.getIntValue();
			} else if ("layerName".equals(name)) {
				result.layerName = parser.getText();
			} else if ("value".equals(name)) {
				// The value is always stored as text, so getValue returns a String even for a
				// numeric display value. For example, 42 becomes "42".
				result.value = parser.getText();
			} else if ("displayFieldName".equals(name)) {
				result.displayFieldName = parser.getText();
			} else if ("attributes".equals(name)) {
				// A new map is built each time, so a repeated attributes key replaces the earlier
				// map entirely. Attribute values are kept as text.
				Map attributes = new HashMap();
				while (parser.nextToken() != JsonToken.END_OBJECT) {
					String fieldName = parser.getCurrentName();
					parser.nextToken();
					attributes.put(fieldName, parser.getText());
				}
				result.attributes = attributes;
			} else if ("geometry".equals(name)) {
				Geometry geom = c.d(parser);
				result.geometry = geom;
			} else {
				parser.skipChildren();
			}
		}

		return result;

	}

	/**
	 * All six fields must match. layerId is compared as an int, and the other fields are compared
	 * null-safely.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IdentifyResult other = (IdentifyResult) obj;
		if (attributes == null) {
			if (other.attributes != null)
				return false;
		} else if (!attributes.equals(other.attributes))
			return false;
		if (displayFieldName == null) {
			if (other.displayFieldName != null)
				return false;
		} else if (!displayFieldName.equals(other.displayFieldName))
			return false;
		if (geometry == null) {
			if (other.geometry != null)
				return false;
		} else if (!geometry.equals(other.geometry))
			return false;
		if (layerId != other.layerId)
			return false;
		if (layerName == null) {
			if (other.layerName != null)
				return false;
		} else if (!layerName.equals(other.layerName))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	/**
	 * Returns the map of identify result field attribute name/value pairs.
	 * 
	 * @return A map with the field names and field values.
	 */
	public Map getAttributes() {
		return attributes;
	}

	/**
	 * Returns the display field name, which is the result field name originator
	 * of the identified attribute value pairs.
	 * 
	 * @return The field name originator of the identified attribute value pairs.
	 */
	public String getDisplayFieldName() {
		return displayFieldName;
	}

	/**
	 * Returns the result feature geometry.
	 * 
	 * @return The feature geometry.
	 */
	public Geometry getGeometry() {
		return geometry;
	}

	/**
	 * Returns the unique id of the identified map layer.
	 * 
	 * @return The map layer id.
	 */
	public int getLayerId() {
		return layerId;
	}

	/**
	 * Returns the name of the identified map layer. Nested layers are noted
	 * using '\'.
	 */
	public String getLayerName() {
		return layerName;
	}

	/**
	 * Returns the value of the display field.
	 * 
	 * @return The display field value.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Uses the same six fields as equals. With every reference null and layerId 0, the result is
	 * 31^6 = 887503681. Larger values overflow and wrap silently.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		int h0 = (attributes == null) ? 0 : attributes.hashCode();
		result = prime * result + h0;
		int h1 = (displayFieldName == null) ? 0 : displayFieldName.hashCode();
		result = prime * result + h1;
		int h2 = (geometry == null) ? 0 : geometry.hashCode();
		result = prime * result + h2;
		result = prime * result + layerId;
		int h4 = (layerName == null) ? 0 : layerName.hashCode();
		result = prime * result + h4;
		int h5 = (value == null) ? 0 : value.hashCode();
		result = prime * result + h5;
		return result;
	}

	@Override
	public String toString() {
		return "IdentifyResult [layerId=" + layerId + ", layerName=" + layerName
				+ ", value=" + value + ", displayFieldName=" + displayFieldName
				+ ", attributes=" + attributes + ", geometry=" + geometry + "]";
	}

}
