package com.esri.core.internal.tasks.routing;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.internal.util.StringUtil;
import com.esri.core.tasks.na.AttributeParameterValue;
import com.esri.core.tasks.na.NAFeatures;
import com.esri.core.tasks.na.NAOutputLine;
import com.esri.core.tasks.na.NAOutputPolygon;
import com.esri.core.tasks.na.NATravelDirection;
import com.esri.core.tasks.na.UTurnRestriction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The input parameters for a Service Area task.
 */
public class ServiceAreaParameters extends NAParameters {

  private static final long serialVersionUID = 1L;

  private NAFeatures facilities = null;

  private Double[] defaultBreaks = null;

  private String[] excludeSourcesFromPolygons = null;

  /**
   * For this and the other Boolean and Double options below, null means "not specified".
   * generateRequestParams sends only non-null values.
   */
  private Boolean mergeSimilarPolygonRanges = null;

  /**
   * Stays SERVER_DEFAULT unless set. While it does, generateRequestParams leaves outputPolygons
   * out of the request, so the server applies its own default.
   */
  private NAOutputPolygon outputPolygons = NAOutputPolygon.SERVER_DEFAULT;

  private Boolean overlapLines = null;

  private Boolean overlapPolygons = null;

  private Boolean splitLinesAtBreaks = null;

  private Boolean splitPolygonsAtBreaks = null;

  private Boolean trimOuterPolygon = null;

  private Double trimPolygonDistance = null;

  /**
   * UNKNOWN and null both keep trimPolygonDistanceUnits out of the request.
   */
  private Unit.EsriUnit EsriUnit = Unit.EsriUnit.UNKNOWN;

  /**
   * A primitive field, unlike the other options, so it is always sent, as "false" unless set.
   */
  private boolean returnFacilities = false;

  private Long timeOfDay = null;

  private NATravelDirection travelDirection = NATravelDirection.SERVER_DEFAULT;

  /**
   * Parses the <code>ServiceAreaParameters</code> from json.
   * 
   * @param parser
   * @return  <code>ServiceAreaParameters</code> specified through json.
   * @throws JsonParseException
   */
  public static ServiceAreaParameters fromJson(JsonParser parser)
      throws JsonParseException {

    // Stays null, and is returned as null, when the parser is not positioned at the start of a
    // JSON object.
    ServiceAreaParameters obj = null;
    if (JsonUtil.isObjectStart(parser)) {
      obj = new ServiceAreaParameters();

      // Each pass reads a field name and then steps onto its value. Every branch must leave the
      // parser on the last token of that value, so that the next nextToken lands on the next field
      // name or END_OBJECT.
      while (parser.nextToken() != JsonToken.END_OBJECT) {

        String name = parser.getCurrentName();
        parser.nextToken();

        // In every branch a JSON null clears the field to null rather than keeping its default.
        if ("impedance".equals(name)) {
          obj.impedanceAttributeName = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getText();
        } else if ("restrictions".equals(name)) {
          obj.restrictionAttributeNames = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parseStrings(parser);
        } else if ("restrictUTurns".equals(name)) {
          obj.restrictUTurns = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : UTurnRestriction.get(parser.getText());
        } else if ("accumulateAttributeNames".equals(name)) {
          obj.accumulateAttributeNames = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parseStrings(parser);
        } else if ("attributeParameterValues".equals(name)) {
          if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
            obj.attributeParameterValues = null;
          } else {
            List<AttributeParameterValue> list = new ArrayList<AttributeParameterValue>();
            // A value that is not an array leaves the list empty. Both that case and an empty
            // array store null rather than a zero-length array.
            if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
              while (parser.nextToken() != JsonToken.END_ARRAY) {
                list.add(AttributeParameterValue.fromJson(parser));
              }
            }
            AttributeParameterValue A[] = new AttributeParameterValue[list
                .size()];
            obj.attributeParameterValues = list.isEmpty() ? null : list
                .toArray(A);
          }
        } else if ("outputSpatialReference".equals(name)) {
          // The JSON key is outputSpatialReference, but the value is stored in
          // outSpatialReference.
          obj.outSpatialReference = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : SpatialReference.fromJson(parser);

        } else if ("useHierarchy".equals(name)) {
          obj.useHierarchy = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("outputLineType".equals(name)) {
          // This key and "outputLines" below both write outputLineType. When both appear, the
          // later one in the object wins.
          obj.outputLineType = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : NAOutputLine.get(parser.getText());

        } else if ("defaultBreaks".equals(name)) {
          obj.defaultBreaks = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parseDoubles(parser);

        } else if ("excludeSourcesFromPolygons".equals(name)) {
          obj.excludeSourcesFromPolygons = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parseStrings(parser);

        } else if ("mergeSimilarPolygonRanges".equals(name)) {
          obj.mergeSimilarPolygonRanges = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("outputLines".equals(name)) {
          obj.outputLineType = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : NAOutputLine.get(parser.getText());

        } else if ("outputPolygons".equals(name)) {
          obj.outputPolygons = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : NAOutputPolygon.get(parser.getText());

        } else if ("overlapLines".equals(name)) {
          obj.overlapLines = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("overlapPolygons".equals(name)) {
          obj.overlapPolygons = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("splitLinesAtBreaks".equals(name)) {
          obj.splitLinesAtBreaks = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("splitPolygonsAtBreaks".equals(name)) {
          obj.splitPolygonsAtBreaks = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("trimOuterPolygon".equals(name)) {
          obj.trimOuterPolygon = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("trimPolygonDistance".equals(name)) {
          obj.trimPolygonDistance = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getDoubleValue();

        } else if ("trimPolygonDistanceUnits".equals(name)) {
          // A JSON null stores null here. generateRequestParams treats that the same as UNKNOWN.
          obj.EsriUnit = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : Unit.EsriUnit.get(parser.getText());

        } else if ("travelDirection".equals(name)) {
          obj.travelDirection = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : NATravelDirection.get(parser.getText());

        } else if ("timeOfDay".equals(name)) {
          obj.timeOfDay = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getLongValue();

        } else {
          // For an unknown key holding an object or array, this skips to its closing token. For a
          // scalar it does nothing, and the next nextToken moves past it.
          parser.skipChildren();
        }

      }
    }
    return obj;

  }

  /**
   * The facilities used for generating service areas around.
   * 
   * @return The facilities used for generating service areas around.
   */
  public NAFeatures getFacilities() {
    return facilities;
  }

  /**
   * The facilities used for generating service areas around.
   * 
   * @param facilities
   */
  public void setFacilities(NAFeatures facilities) {
    this.facilities = facilities;
  }

  /**
   * Sets the type of the output polygons.
   * 
   * @param outputPolygonType
   */
  public void setOutputPolygons(NAOutputPolygon outputPolygonType) {
    outputPolygons = outputPolygonType;
  }

  /**
   * Specifies whether the direction of travel is toward or away from the
   * facility.
   * 
   * @param travelDirection
   */
  public void setTravelDirection(NATravelDirection travelDirection) {
    this.travelDirection = travelDirection;
  }

  /**
   * This value specifies the distance value for trimming line work or polygons.
   * 
   * @param trimPolygonDistance
   */
  public void setTrimPolygonDistance(Double trimPolygonDistance) {
    this.trimPolygonDistance = trimPolygonDistance;
  }

  /**
   * Sets the time of day of the service area.
   * 
   * @param timeOfDay
   */
  public void setTimeOfDay(Long timeOfDay) {
    this.timeOfDay = timeOfDay;
  }

  /**
   * Specifies whether the input locations should be included in the output.
   * 
   * @param returnFacilities
   */
  public void setReturnFacilities(boolean returnFacilities) {
    this.returnFacilities = returnFacilities;
  }

  /**
   * Specifies the default break values.
   * 
   * @param defaultBreaks
   */
  public void setDefaultBreaks(Double defaultBreaks[]) {
    this.defaultBreaks = defaultBreaks;
  }

  /**
   * 
   * Specifies the distance unit of the trimPolygonDistance parameter.
   * 
   * @param trimPolygonDistanceUnits
   */
  public void setTrimPolygonDistanceUnits(Unit.EsriUnit trimPolygonDistanceUnits) {
    EsriUnit = trimPolygonDistanceUnits;
  }

  /**
   * Specifies whether or not to use an aggregated polygon for areas with
   * overlapping breaks when generating detailed polygons.
   * 
   * @param mergeSimilarPolygonRanges
   */
  public void setMergeSimilarPolygonRanges(Boolean mergeSimilarPolygonRanges) {
    this.mergeSimilarPolygonRanges = mergeSimilarPolygonRanges;
  }

  /**
   * Returns the default break values.
   * 
   * @return The default break values.
   */
  public Double[] getDefaultBreaks() {
    return defaultBreaks;
  }

  /**
   * Specifies whether the output lines cover the same portion of the network
   * when several measure breaks are reached which happen to be on the same
   * links.
   * 
   * @param overlapLines
   */
  public void setOverlapLines(Boolean overlapLines) {
    this.overlapLines = overlapLines;
  }

  /**
   * Specifies the facilities which are to be excluded from showing up in the
   * polygon results. The value is a comma separated list of facilityIds.
   * 
   * @param excludedSourcesFromPolygons
   */
  public void setExcludeSourcesFromPolygons(String[] excludedSourcesFromPolygons) {
    this.excludeSourcesFromPolygons = excludedSourcesFromPolygons;
  }

  /**
   * Returns the facilities which are excluded from showing up in the polygon
   * results.
   * 
   * @return The facilities which are excluded from showing up in the polygon
   * results.
   */
  public String[] getExcludeSourcesFromPolygons() {
    return excludeSourcesFromPolygons;
  }

  /**
   * Returns whether or not similar polygon ranges are merged.
   */
  public Boolean getMergeSimilarPolygonRanges() {
    return mergeSimilarPolygonRanges;
  }

  /**
   * Specifies whether to allow the output polygons to overlap for service areas
   * from different facilities with the same break values.
   * 
   * @param overlapPolygons
   */
  public void setOverlapPolygons(Boolean overlapPolygons) {
    this.overlapPolygons = overlapPolygons;
  }

  /**
   * Returns the specified output polygon type.
   * 
   * @return The specified output polygon type.
   */
  public NAOutputPolygon getOutputPolygons() {
    return outputPolygons;
  }

  /**
   * Specifies whether to split lines at breaks
   */
  public void setSplitLinesAtBreaks(Boolean splitLinesAtBreaks) {
    this.splitLinesAtBreaks = splitLinesAtBreaks;
  }

  /**
   * Specifies whether or not to allow the output lines to overlap.
   * 
   * @return Whether or not to allow the output lines to overlap.
   */
  public Boolean getOverlapLines() {
    return overlapLines;
  }

  /**
   * Specifies whether or not to split polygons at breaks
   */
  public void setSplitPolygonsAtBreaks(Boolean splitPolygonsAtBreaks) {
    this.splitPolygonsAtBreaks = splitPolygonsAtBreaks;
  }

  /**
   * Returns whether or not to allow the output polygons to overlap for service
   * areas from different facilities with the same break values.
   * 
   * @return Whether or not to allow the output polygons to overlap for service
   * areas from different facilities with the same break values.
   */
  public Boolean getOverlapPolygons() {
    return overlapPolygons;
  }

  /**
   * Specifies whether or not to trim polygons at a distance around the network.
   */
  public void setTrimOuterPolygon(Boolean trimOuterPolygon) {
    this.trimOuterPolygon = trimOuterPolygon;
  }

  @Override
  public Map generateRequestParams() {

    // getBaseParams must return a LinkedHashMap, or this cast throws ClassCastException. Entries
    // keep insertion order.
    HashMap<String, String> params = (LinkedHashMap<String, String>) this
        .getBaseParams();

    // Checked before anything is added, so a STRAIGHT line type throws IllegalArgumentException
    // and no map is returned.
    if (outputLineType == NAOutputLine.STRAIGHT) {
      throw new IllegalArgumentException("Service Area Task does not support straight output lines.");
    }
    if (outputLineType != null) {
      params.put("outputLines", outputLineType.toString());
    }
    if (facilities != null)
      params.put("facilities", facilities.toJson());
    if (defaultBreaks != null) {
      // The breaks are sent as one comma-separated value, e.g. two breaks 5 and 10 become a single
      // "defaultBreaks" entry listing both.
      params.put("defaultBreaks", StringUtil.join(defaultBreaks, ","));
    }
    if (excludeSourcesFromPolygons != null) {
      // The IDs are sent as one comma-separated value.
      params.put("excludeSourcesFromPolygons",
          StringUtil.join(excludeSourcesFromPolygons, ","));
    }
    if (mergeSimilarPolygonRanges != null) {
      params.put("mergeSimilarPolygonRanges",
          mergeSimilarPolygonRanges.toString());
    }
    if (outputPolygons != null && outputPolygons != NAOutputPolygon.SERVER_DEFAULT) {
      params.put("outputPolygons", outputPolygons.toString());
    }
    if (overlapLines != null) {
      params.put("overlapLines", overlapLines.toString());
    }
    if (overlapPolygons != null) {
      params.put("overlapPolygons", overlapPolygons.toString());
    }
    if (splitLinesAtBreaks != null) {
      params.put("splitLinesAtBreaks", splitLinesAtBreaks.toString());
    }
    if (splitPolygonsAtBreaks != null) {
      params.put("splitPolygonsAtBreaks", splitPolygonsAtBreaks.toString());
    }
    if (trimOuterPolygon != null) {
      params.put("trimOuterPolygon", trimOuterPolygon.toString());
    }
    if (trimPolygonDistance != null) {
      params.put("trimPolygonDistance", trimPolygonDistance.toString());
    }
    if (EsriUnit != null && EsriUnit != Unit.EsriUnit.UNKNOWN) {
      params.put("trimPolygonDistanceUnits", EsriUnit.toString());
    }
    // Always present, even when false.
    params.put("returnFacilities", Boolean.toString(returnFacilities));

    if (timeOfDay != null) {
      params.put("timeOfDay", timeOfDay.toString());
    }

    // SERVER_DEFAULT is omitted so the server chooses the direction.
    if (travelDirection != null && travelDirection != NATravelDirection.SERVER_DEFAULT) {
      params.put("travelDirection", travelDirection.toString());
    }
    return params;
  }

  /**
   * Returns whether or not to split lines at breaks.
   * 
   * @return whether or not to split lines at breaks.
   */
  public Boolean getSplitLinesAtBreaks() {
    return splitLinesAtBreaks;
  }

  /**
   * Returns whether or not to split polygons at breaks.
   * 
   * @return whether or not to split polygons at breaks.
   */
  public Boolean getSplitPolygonsAtBreaks() {
    return splitPolygonsAtBreaks;
  }

  /**
   * Returns whether or not to trim polygons at a distance around the network.
   * 
   * @return Whether or not to trim polygons at a distance around the network.
   */
  public Boolean getTrimOuterPolygon() {
    return trimOuterPolygon;
  }

  /**
   * Returns the the distance value for trimming line work or polygons.
   * 
   * @return The the distance value for trimming line work or polygons.
   */
  public Double getTrimPolygonDistance() {
    return trimPolygonDistance;
  }

  /**
   * Returns the distance unit of the trimPolygonDistance parameter.
   * 
   * @return The distance unit of the trimPolygonDistance parameter.
   */
  public Unit.EsriUnit getTrimPolygonDistanceUnits() {
    return EsriUnit;
  }

  /**
   * Returns whether or not the output will contain input locations.
   * 
   * @return Whether or not the output will contain input locations.
   */
  public boolean isReturnFacilities() {
    return returnFacilities;
  }

  /**
   * 
   * Returns the time of day of the service area.
   * 
   * @return The time of day of the service area.
   */
  public Long getTimeOfDay() {
    return timeOfDay;
  }

  /**
   * Returns the travel direction.
   * 
   * @return The travel direction.
   */
  public NATravelDirection getTravelDirection() {
    return travelDirection;
  }

}
