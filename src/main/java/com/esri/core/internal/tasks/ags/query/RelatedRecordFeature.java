/*
 * Holds one related record read from a queryRelatedRecords response and exposes it through the
 * Feature interface: an id, an attribute map, a geometry and the response's spatial reference. The
 * static parseFeature walks one feature object with a Jackson parser. It takes the geometry from
 * the "geometry" member and the attributes from "attributes", and it reads the id from the
 * attribute named by the caller's object-id field. RelatedRecordsTask.fromJson calls it once for
 * each element of a relatedRecords array.
 */
package com.esri.core.internal.tasks.ags.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Feature;
import com.esri.core.symbol.Symbol;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RelatedRecordFeature implements Feature {

	private Map attributes = null;
	private Geometry geometry = null;
	/**
	 * Keeps -1 when the feature carried no usable id, so getId returns -1 in that case.
	 */
	private long featureId = -1;
	private SpatialReference spatialReference = null;

	public RelatedRecordFeature(long featureId, Map attributes,
			Geometry geometry, SpatialReference spatialReference) {
		this.featureId = featureId;
		this.attributes = attributes;
		this.geometry = geometry;
		this.spatialReference = spatialReference;
	}

	/*
	 * Utility method intended to parse the JSON corresponding to a
	 * query task result feature
	 */
	static RelatedRecordFeature parseFeature(
			JsonParser jsonParser, SpatialReference spatialRef,
			String objectIdFieldName) throws JsonParseException {
		// Stays -1 when objectIdFieldName is null, when no "attributes" member appears, or when
		// the attributes lack that field.
		long featureId = -1;
		Geometry geom = null;
		Map attributes = null;

		// While we are not at the end of the current feature object,
		// scroll
		try {
		// The parser must sit on the feature's START_OBJECT; each pass reads a member name, moves
		// to its value, and the loop stops at the matching END_OBJECT.
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			if ("geometry".equals(fieldName)) {
				// The geometry member is parsed as a whole feature, and only its geometry is kept.
				Feature geomFeature = com.esri.core.internal.util.JsonUtil
						.parseFeature(jsonParser);
				geom = geomFeature.getGeometry();
			} else if ("attributes".equals(fieldName)) {

				// Attributes go into a LinkedHashMap so that getAttributes iterates them in the
				// order parseAttributes inserted them.
				attributes = new LinkedHashMap();

				com.esri.core.internal.util.JsonUtil.parseAttributes(jsonParser, attributes);
				if (objectIdFieldName != null) {
					Object o = attributes.get(objectIdFieldName);
					if (o != null) {
						// The id value is cast to Integer and widened to long.
						featureId = ((Integer) o).intValue();
					}
				}

			} else {
				// Members of other names are skipped whole, nested objects and arrays included, so
				// the next nextToken lands on the following member name.
				jsonParser.skipChildren();
			}
		}
		} catch (JsonParseException e) {
			throw e;
		} catch (IOException e) {
			// Other IO failures are wrapped with the parser's current location, so callers only
			// ever see JsonParseException.
			throw new JsonParseException(e.getMessage(),
					jsonParser.getCurrentLocation(), e);
		}
		return new RelatedRecordFeature(featureId, attributes, geom,
				spatialRef);
	}

	public Object getAttributeValue(String name) {
		// Returns null for every name when the feature had no "attributes" member.
		return (attributes == null) ? null : attributes.get(name);
	}

	public Map getAttributes() {
		return attributes;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public long getId() {
		return featureId;
	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	@Override
	public Symbol getSymbol() {
		// Related records carry no symbol, so this always returns null.
		return null;
	}

}
