package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.c;
import com.esri.core.io.EsriServiceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents locator service information for both geocode and reverse geocode
 * services.
 */
@Deprecated
public class LocatorServiceInfo {

	private List addressFields = new ArrayList();
	private String serviceDescription;
	private SpatialReference spatialReference;
	/**
	 * The lists and map start empty, so a response that omits them leaves empty collections rather
	 * than null.
	 */
	private List candidateFields = new ArrayList();	
	private List intersectionCandidateFields = new ArrayList();
	private LocatorFieldInfo singleLineAddressField = null;
	@SuppressWarnings("rawtypes")
	private Map locatorProperties = new HashMap();

	/**
	 * c.c must return true, or EsriServiceException is thrown. Unlike the reverse geocode parser,
	 * there is no closed-parser check here. Top-level fields that are not recognised are skipped
	 * whole.
	 */
	public static LocatorServiceInfo fromJson(JsonParser parser)
			throws JsonParseException {

		if (!c.c(parser))
			throw new EsriServiceException("This response cannot be parsed.");

		LocatorServiceInfo result = new LocatorServiceInfo();

		// This is only a temporary. Every parsed entry is stored at once, so its value never
		// carries from one branch to the next.
		LocatorFieldInfo fieldInfo = null;
		try {
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			parser.nextToken();
			if ("addressFields".equals(name)) {
				// The loop is entered on START_ARRAY. Each nextToken must land on the next element
				// or on END_ARRAY, so LocatorFieldInfo.fromJson has to consume exactly one
				// element.
				while (parser.nextToken() != JsonToken.END_ARRAY) {
					fieldInfo = LocatorFieldInfo.fromJson(parser);
					result.addressFields.add(fieldInfo);
				}
			}  else if("singleLineAddressField".equals(name)) {
				fieldInfo = LocatorFieldInfo.fromJson(parser);
				// A repeated singleLineAddressField key replaces the earlier value. If the key is
				// absent, the field stays null.
				result.singleLineAddressField = fieldInfo;
			} else if ("candidateFields".equals(name)) {
				while (parser.nextToken() != JsonToken.END_ARRAY) {
					fieldInfo = LocatorFieldInfo.fromJson(parser);
					result.candidateFields.add(fieldInfo);
				}
			} else if ("intersectionCandidateFields".equals(name)) {
				while (parser.nextToken() != JsonToken.END_ARRAY) {
					fieldInfo = LocatorFieldInfo.fromJson(parser);
					result.intersectionCandidateFields.add(fieldInfo);
				}
			} else if ("serviceDescription".equals(name)) {
				result.serviceDescription = parser.getText();
			} else if ("spatialReference".equals(name)) {
				result.spatialReference = SpatialReference.fromJson(parser);
			} else if ("locatorProperties".equals(name)) {
				while (parser.nextToken() != JsonToken.END_OBJECT) {
					String propertyName = parser.getCurrentName();
					parser.nextToken();
					String propertyValue = parser.getText();
					// Property values are stored as text, and a repeated property name keeps the
					// last value.
					result.locatorProperties.put(propertyName, propertyValue);
				}
			}
			else {
				parser.skipChildren();
			}
		}
		} catch (JsonParseException e) {
			throw e;
		} catch (IOException e) {
			throw new JsonParseException(e.getMessage(), parser.getCurrentLocation(), e);
		}

		return result;
	}

	/**
	 * Returns the list of address fields.
	 * 
	 * @return A list of {@code LocatorFieldInfo} objects describing the
	 *         geocoding service address fields.
	 */
	public List getAddressFields() {
		// Returns the live list rather than a copy, so changes made by a caller show up in this
		// object.
		return addressFields;
	}

	/**
	 * Returns a list of candidate fields describing the service address candidates.
	 * @return A list of {@code LocatorFieldInfo} objects.
	 */
	public List getCandidateFields() {
		return candidateFields;
	}

	/**
	 * Returns the list of intersection candidate fields.
	 * 
	 * @return A list of {@code LocatorFieldInfo} objects describing the
	 *         geocoding service intersection candidate fields.
	 */
	public List getIntersectionCandidateFields() {
		return intersectionCandidateFields;
	}


	/**
	 * Returns the properties of the geocode service.
	 * 
	 * @return A map of property names to property values.
	 */
	public Map getLocatorProperties() {
		return locatorProperties;
	}

	/**
	 * Returns the geocoding service description.
	 * 
	 * @return A string describing the geocoding service.
	 */
	public String getServiceDescription() {
		return serviceDescription;
	}
	
	/**
	 * Returns the processing options for singleline address
	 * @return object containing the field, side and type of an address field
	 */
	public LocatorFieldInfo getSingleLineAddressField() {
		return singleLineAddressField;
	}
	
	/**
	 * Returns the spatial reference of the geocoding service.
	 * 
	 * @return The spatial reference of the geocoding service.
	 */
	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	@Override
	public String toString() {
		return "GeocodeServiceInfo [addressFields=" + addressFields
				+ ", candidateFields=" + candidateFields
				+ ", intersectionCandidateFields=" + intersectionCandidateFields
				+ ", locatorProperties=" + locatorProperties
				+ ", serviceDescription=" + serviceDescription
				+ ", spatialReference=" + spatialReference + "]";
	}

}
