/*
 * Holds the service-area options of a network analysis request on top of those kept by
 * NetworkAnalysisParameters and converts them both ways. fromJson fills an instance from a JSON
 * object, and generateRequestParams turns one into the string map sent to the service. Most
 * options are nullable wrappers or enums whose SERVER_DEFAULT or UNKNOWN value means unset; null
 * and those values are left out of the request. returnFacilities is a primitive and is always
 * sent. fromJson also writes inherited fields such as impedanceAttributeName and outputLineType
 * directly, while generateRequestParams starts from buildRequestParams and adds this class's own
 * entries plus outputLines.
 */
package com.esri.core.internal.tasks.ags.routing;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.tasks.ags.na.AttributeParameterValue;
import com.esri.core.tasks.ags.na.NAFeatures;
import com.esri.core.tasks.ags.na.NAOutputLine;
import com.esri.core.tasks.ags.na.NAOutputPolygon;
import com.esri.core.tasks.ags.na.NATravelDirection;
import com.esri.core.tasks.ags.na.UTurnRestriction;

import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ServiceAreaParameters extends NetworkAnalysisParameters {

	private static final long serialVersionUID = 1L;
	/**
	 * Null means unset; when set, the values are sent as one comma-joined defaultBreaks entry.
	 */
	private Double[] defaultBreaks = null;
	/**
	 * Sent as the "facilities" entry using its own toJson; fromJson never sets it.
	 */
	private NAFeatures features = null;
	private String[] excludeSourcesFromPolygons = null;
	private Boolean mergeSimilarPolygonRanges = null;
	/**
	 * SERVER_DEFAULT keeps the entry out of the request; fromJson can replace it with null, which
	 * is likewise left out.
	 */
	private NAOutputPolygon outputPolygons = NAOutputPolygon.SERVER_DEFAULT;
	private Boolean overlapLines = null;
	private Boolean overlapPolygons = null;
	private Boolean splitLinesAtBreaks = null;
	private Boolean splitPolygonsAtBreaks = null;
	private Boolean trimOuterPolygon = null;
	private Double trimPolygonDistance = null;
	/**
	 * UNKNOWN means unset; fromJson can also set it to null, and both keep the units out of the
	 * request.
	 */
	private Unit.EsriUnit trimPolygonDistanceUnits = Unit.EsriUnit.UNKNOWN;
	/**
	 * A primitive with no unset state, so generateRequestParams always sends it; fromJson never
	 * reads it.
	 */
	private boolean returnFacilities = false;
	/**
	 * Sent as the plain decimal text of the Long, with no conversion.
	 */
	private Long timeOfDay = null;
	/**
	 * SERVER_DEFAULT and null both keep travelDirection out of the request.
	 */
	private NATravelDirection travelDirection = NATravelDirection.SERVER_DEFAULT;

	/**
	 * Creates a new <code>ServiceAreaParameters</code> instance from given json
	 * object.
	 * 
	 * @param jsonParser
	 *            parser positioned at the json object
	 * @return the parameters, or null if the parser is not at an object
	 * @throws JsonParseException
	 */
	public static ServiceAreaParameters fromJson(JsonParser jsonParser)
			throws JsonParseException {
		// Stays null unless the parser is on an object start, and in that case the caller gets
		// null back.
		ServiceAreaParameters saParams = null;

		// Create object if first token is START_OBJECT
		if (com.esri.core.internal.util.JsonUtil.isObjectStart(jsonParser)) {
			saParams = new ServiceAreaParameters();

			// Scroll the parser and retrieve the parameters
			while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
				// Each pass reads a member name and then moves to its value; every branch must
				// consume the whole value (through the read helpers, a fromJson call or
				// skipChildren) so that the next nextToken lands on the following name.
				String name = jsonParser.getCurrentName();
				jsonParser.nextToken();

				if ("impedance".equals(name)) {
					// A JSON null clears the field, and any other value is converted; the branches
					// below follow the same pattern.
					saParams.impedanceAttributeName = (jsonParser
							.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: jsonParser.getText();
				} else if ("restrictions".equals(name)) {
					saParams.restrictionAttributeNames = (jsonParser
							.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: readStringArray(jsonParser);
				} else if ("restrictUTurns".equals(name)) {
					// The text is mapped to the enum through UTurnRestriction.get.
					saParams.restrictUTurns = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: UTurnRestriction.get(jsonParser.getText());
				} else if ("accumulateAttributeNames".equals(name)) {
					saParams.accumulateAttributeNames = (jsonParser
							.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: readStringArray(jsonParser);
				} else if ("attributeParameterValues".equals(name)) {
					if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
						saParams.attributeParameterValues = null;
					} else {
						ArrayList<AttributeParameterValue> attrParamValueList = new ArrayList<AttributeParameterValue>();
						// A value that is neither null nor an array leaves the list empty, and an
						// empty list is stored as null, so [] and null both end up as null.
						if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
							while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
								attrParamValueList
										.add(AttributeParameterValue
												.fromJson(jsonParser));
							}
						}

						// The array is sized to the list so that toArray fills it in place.
						AttributeParameterValue[] attrParamValues = new AttributeParameterValue[attrParamValueList
								.size()];
						saParams.attributeParameterValues = (attrParamValueList
								.isEmpty()) ? null : attrParamValueList
								.toArray(attrParamValues);
					}
				} else if ("outputSpatialReference".equals(name)) {
					// SpatialReference.fromJson consumes the whole nested object.
					saParams.outputSpatialReference = (jsonParser
							.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: SpatialReference.fromJson(jsonParser);
				} else if ("useHierarchy".equals(name)) {
					saParams.useHierarchy = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: Boolean.valueOf(jsonParser.getBooleanValue());
				} else if ("outputLineType".equals(name)) {
					// Both "outputLineType" and "outputLines" set the same inherited field, so
					// whichever appears later in the object wins.
					saParams.outputLineType = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: NAOutputLine.get(jsonParser.getText());
				} else if ("defaultBreaks".equals(name)) {
					saParams.defaultBreaks = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: readDoubleArray(jsonParser);
				} else if ("excludeSourcesFromPolygons".equals(name)) {
					saParams.excludeSourcesFromPolygons = (jsonParser
							.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: readStringArray(jsonParser);
				} else if ("mergeSimilarPolygonRanges".equals(name)) {
					saParams.mergeSimilarPolygonRanges = (jsonParser
							.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: Boolean.valueOf(jsonParser.getBooleanValue());
				} else if ("outputLines".equals(name)) {
					saParams.outputLineType = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: NAOutputLine.get(jsonParser.getText());
				} else if ("outputPolygons".equals(name)) {
					// A JSON null stores null here, not SERVER_DEFAULT; generateRequestParams
					// skips both.
					saParams.outputPolygons = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: NAOutputPolygon.get(jsonParser.getText());
				} else if ("overlapLines".equals(name)) {
					saParams.overlapLines = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: Boolean.valueOf(jsonParser.getBooleanValue());
				} else if ("overlapPolygons".equals(name)) {
					saParams.overlapPolygons = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: Boolean.valueOf(jsonParser.getBooleanValue());
				} else if ("splitLinesAtBreaks".equals(name)) {
					saParams.splitLinesAtBreaks = (jsonParser
							.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: Boolean.valueOf(jsonParser.getBooleanValue());
				} else if ("splitPolygonsAtBreaks".equals(name)) {
					saParams.splitPolygonsAtBreaks = (jsonParser
							.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: Boolean.valueOf(jsonParser.getBooleanValue());
				} else if ("trimOuterPolygon".equals(name)) {
					saParams.trimOuterPolygon = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: Boolean.valueOf(jsonParser.getBooleanValue());
				} else if ("trimPolygonDistance".equals(name)) {
					// Read as a double and boxed, so any JSON number is accepted, integers
					// included.
					saParams.trimPolygonDistance = (jsonParser
							.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: Double.valueOf(jsonParser.getDoubleValue());
				} else if ("trimPolygonDistanceUnits".equals(name)) {
					// A JSON null replaces the UNKNOWN default with null.
					saParams.trimPolygonDistanceUnits = (jsonParser
							.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: Unit.EsriUnit.get(jsonParser.getText());
				} else if ("travelDirection".equals(name)) {
					saParams.travelDirection = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: NATravelDirection.get(jsonParser.getText());
				} else if ("timeOfDay".equals(name)) {
					// Read with getLongValue and boxed.
					saParams.timeOfDay = (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) ? null
							: Long.valueOf(jsonParser.getLongValue());
				} else {
					// Unknown members are passed over, and skipChildren skips a nested object or
					// array whole while leaving a scalar alone.
					jsonParser.skipChildren();
				}
			}
		}
		return saParams;
	}

	public NAFeatures getFeatures() {
		return features;
	}

	public void setFeatures(NAFeatures features) {
		// The reference is stored, and its toJson is called on every generateRequestParams, so
		// later changes to it show up in the request.
		this.features = features;
	}

	public void setOutputPolygons(NAOutputPolygon outputPolygons) {
		// Passing SERVER_DEFAULT or null keeps outputPolygons out of the request.
		this.outputPolygons = outputPolygons;
	}

	public void setTravelDirection(NATravelDirection travelDirection) {
		// Passing SERVER_DEFAULT or null keeps travelDirection out of the request.
		this.travelDirection = travelDirection;
	}

	public void setTrimPolygonDistance(Double trimPolygonDistance) {
		// Null keeps trimPolygonDistance out of the request.
		this.trimPolygonDistance = trimPolygonDistance;
	}

	public void setTimeOfDay(Long timeOfDay) {
		// Null keeps timeOfDay out of the request.
		this.timeOfDay = timeOfDay;
	}

	public void setReturnFacilities(boolean returnFacilities) {
		// Whatever is set here is always sent, false included.
		this.returnFacilities = returnFacilities;
	}

	public void setDefaultBreaks(Double[] defaultBreaks) {
		// Null keeps defaultBreaks out; the array reference is stored, so the values are read when
		// the request is built.
		this.defaultBreaks = defaultBreaks;
	}

	public void setTrimPolygonDistanceUnits(
			Unit.EsriUnit trimPolygonDistanceUnits) {
		// UNKNOWN or null keeps the units out of the request.
		this.trimPolygonDistanceUnits = trimPolygonDistanceUnits;
	}

	public void setMergeSimilarPolygonRanges(Boolean mergeSimilarPolygonRanges) {
		// Null keeps mergeSimilarPolygonRanges out of the request.
		this.mergeSimilarPolygonRanges = mergeSimilarPolygonRanges;
	}

	public Double[] getDefaultBreaks() {
		return defaultBreaks;
	}

	public void setOverlapLines(Boolean overlapLines) {
		this.overlapLines = overlapLines;
	}

	public void setExcludeSourcesFromPolygons(
			String[] excludeSourcesFromPolygons) {
		// Null keeps this entry out; an empty array is still sent, as an empty joined string.
		this.excludeSourcesFromPolygons = excludeSourcesFromPolygons;
	}

	public String[] getExcludeSourcesFromPolygons() {
		return excludeSourcesFromPolygons;
	}

	public Boolean getMergeSimilarPolygonRanges() {
		return mergeSimilarPolygonRanges;
	}

	public void setOverlapPolygons(Boolean overlapPolygons) {
		this.overlapPolygons = overlapPolygons;
	}

	public NAOutputPolygon getOutputPolygons() {
		return outputPolygons;
	}

	public void setSplitLinesAtBreaks(Boolean splitLinesAtBreaks) {
		this.splitLinesAtBreaks = splitLinesAtBreaks;
	}

	public Boolean getOverlapLines() {
		return overlapLines;
	}

	public void setSplitPolygonsAtBreaks(Boolean splitPolygonsAtBreaks) {
		this.splitPolygonsAtBreaks = splitPolygonsAtBreaks;
	}

	public Boolean getOverlapPolygons() {
		return overlapPolygons;
	}

	public void setTrimOuterPolygon(Boolean trimOuterPolygon) {
		this.trimOuterPolygon = trimOuterPolygon;
	}

	public Boolean getSplitLinesAtBreaks() {
		return splitLinesAtBreaks;
	}

	public Boolean getSplitPolygonsAtBreaks() {
		return splitPolygonsAtBreaks;
	}

	public Boolean getTrimOuterPolygon() {
		return trimOuterPolygon;
	}

	public Double getTrimPolygonDistance() {
		return trimPolygonDistance;
	}

	public Unit.EsriUnit getTrimPolygonDistanceUnits() {
		return trimPolygonDistanceUnits;
	}

	public boolean isReturnFacilities() {
		return returnFacilities;
	}

	public Long getTimeOfDay() {
		return timeOfDay;
	}

	public NATravelDirection getTravelDirection() {
		return travelDirection;
	}

	@Override
	public Map generateRequestParams() {
		// buildRequestParams supplies the common network-analysis entries first, so the STRAIGHT
		// check below throws only after they are built. With every option left at its default, the
		// only entry added here is returnFacilities=false.
		Map<String, String> requestParams = buildRequestParams();

		// Straight lines are not supported by service area task.
		if (outputLineType == NAOutputLine.STRAIGHT)
			throw new IllegalArgumentException(
					"Service Area Task does not support straight output lines.");

		// Add the output lines
		if (outputLineType != null
				&& outputLineType != NAOutputLine.SERVER_DEFAULT)
			requestParams.put("outputLines", outputLineType.toString());

		// Add the facilities information
		if (features != null)
			requestParams.put("facilities", features.toJson());

		// Add the default breaks
		if (defaultBreaks != null)
			requestParams.put("defaultBreaks",
					com.esri.core.internal.util.StringUtil.join(
							defaultBreaks, ","));

		// Set excludeSourcesFromPolygons if not null
		if (excludeSourcesFromPolygons != null)
			requestParams.put("excludeSourcesFromPolygons",
					com.esri.core.internal.util.StringUtil.join(
							excludeSourcesFromPolygons, ","));

		// Add mergeSimilarPolygonRanges if not null
		if (mergeSimilarPolygonRanges != null)
			requestParams.put("mergeSimilarPolygonRanges",
					mergeSimilarPolygonRanges.toString());

		// Add the output polygon feature type
		if (outputPolygons != null
				&& outputPolygons != NAOutputPolygon.SERVER_DEFAULT)
			requestParams.put("outputPolygons", outputPolygons.toString());

		// Add the overlapLines parameter if not null
		if (overlapLines != null) {
			// Boolean.toString gives the text "true" or "false", which is the form used for all
			// the flag entries here.
			requestParams.put("overlapLines", overlapLines.toString());
		}

		// Add the overlapPolygons parameter if not null
		if (overlapPolygons != null) {
			// Each of these Boolean entries is left out when its field is null, so the server
			// chooses its own setting.
			requestParams.put("overlapPolygons", overlapPolygons.toString());
		}

		// Add the splitLinesAtBreaks parameter if not null
		if (splitLinesAtBreaks != null) {
			// Null keeps splitLinesAtBreaks out of the request.
			requestParams.put("splitLinesAtBreaks",
					splitLinesAtBreaks.toString());
		}

		// Add the splitPolygonsAtBreaks parameter if not null
		if (splitPolygonsAtBreaks != null) {
			// Null keeps splitPolygonsAtBreaks out of the request.
			requestParams.put("splitPolygonsAtBreaks",
					splitPolygonsAtBreaks.toString());
		}

		// Add the trimOuterPolygon if not null
		if (trimOuterPolygon != null)
			requestParams.put("trimOuterPolygon", trimOuterPolygon.toString());

		// Add trim polygon distance if not null
		if (trimPolygonDistance != null)
			requestParams.put("trimPolygonDistance",
					trimPolygonDistance.toString());

		// Add trim polygon distance units if set
		if (trimPolygonDistanceUnits != null
				&& trimPolygonDistanceUnits != Unit.EsriUnit.UNKNOWN)
			requestParams.put("trimPolygonDistanceUnits",
					trimPolygonDistanceUnits.toString());

		// Add returnFacilities
		requestParams.put("returnFacilities",
				Boolean.toString(returnFacilities));

		// Add time of day
		if (timeOfDay != null)
			requestParams.put("timeOfDay", timeOfDay.toString());

		// Add travel direction
		if (travelDirection != null
				&& travelDirection != NATravelDirection.SERVER_DEFAULT)
			requestParams.put("travelDirection", travelDirection.toString());

		// The map returned is the one built by buildRequestParams with these entries added; for
		// example, a trimPolygonDistance of 2.5 is sent as "2.5".
		return requestParams;
	}

}
