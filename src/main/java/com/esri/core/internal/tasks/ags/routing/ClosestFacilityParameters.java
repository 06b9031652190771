/*
 * Holds the closest-facility solve settings on top of the shared network-analysis ones, and moves
 * them in two directions. fromJson reads a service description into a new instance, mapping each
 * recognized key to a field and skipping all others. generateRequestParams starts from the
 * superclass map and appends this class's entries to build the request parameters. Several
 * settings that fromJson reads live in NetworkAnalysisParameters and are written straight into its
 * protected fields, which this same-package subclass can reach. Facilities, incidents,
 * directionsStyleName, directionsOutputType and the return flags are never read from JSON, so they
 * keep their defaults until a setter changes them.
 */
package com.esri.core.internal.tasks.ags.routing;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.tasks.ags.na.AttributeParameterValue;
import com.esri.core.tasks.ags.na.DirectionsLengthUnit;
import com.esri.core.tasks.ags.na.DirectionsOutputType;
import com.esri.core.tasks.ags.na.NAFeatures;
import com.esri.core.tasks.ags.na.NAOutputLine;
import com.esri.core.tasks.ags.na.NATimeOfDayUsage;
import com.esri.core.tasks.ags.na.NATravelDirection;
import com.esri.core.tasks.ags.na.UTurnRestriction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ClosestFacilityParameters extends NetworkAnalysisParameters {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Walks the object one key at a time, storing each recognized value and skipping unrecognized
	 * ones together with their children. A JSON null for a recognized key sets the field to null,
	 * including the enum fields whose defaults are SERVER_DEFAULT.
	 */
	public static ClosestFacilityParameters fromJson(JsonParser parser) throws JsonParseException {
		ClosestFacilityParameters cfp = null;
        if (JsonUtil.isObjectStart(parser)) {
        	cfp = new ClosestFacilityParameters();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                // Moves from the field name to its value, so every branch below sees the value
                // token as the current token.
                parser.nextToken();
                if ("impedance".equals(name)) {
                	cfp.impedanceAttributeName = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
                } else if ("restrictions".equals(name)) {
                	// readStringArray also returns null for an empty array, so "restrictions": []
                	// leaves restrictionAttributeNames null rather than a zero-length array.
                	cfp.restrictionAttributeNames = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : NetworkAnalysisParameters.readStringArray(parser);
                } else if ("restrictUTurns".equals(name)) {
                	cfp.restrictUTurns = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : UTurnRestriction.get(parser.getText());
                } else if ("accumulateAttributeNames".equals(name)) {
                	cfp.accumulateAttributeNames = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : NetworkAnalysisParameters.readStringArray(parser);
                } else if ("attributeParameterValues".equals(name)) {
                	if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                		cfp.attributeParameterValues = null;
                	} else {
                    	List<AttributeParameterValue> apvs = new ArrayList<AttributeParameterValue>();
                		// A value that is neither null nor an array adds nothing, and it ends up
                		// as null below, just like an empty array does. When
                		// AttributeParameterValue.fromJson is called, the current token is the
                		// first token of that element.
                		if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                			while (parser.nextToken() != JsonToken.END_ARRAY)
                				apvs.add(AttributeParameterValue.fromJson(parser));
                		}
                    	cfp.attributeParameterValues = apvs.isEmpty() ? null : apvs.toArray(new AttributeParameterValue[apvs.size()]);
                	}
                } else if ("outputSpatialReference".equals(name)) {
                	cfp.outputSpatialReference = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : SpatialReference.fromJson(parser);
                }  else if ("defaultCutoffValue".equals(name)) {
                	// The service key differs from the field name: defaultCutoffValue fills
                	// defaultCutoff, which generateRequestParams sends back under the key
                	// defaultCutoff.
                	cfp.defaultCutoff = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Double.valueOf(parser.getDoubleValue());
                }  else if ("facilityCount".equals(name)) {
                	// Likewise facilityCount fills defaultTargetFacilityCount; a value of 3 is
                	// stored as Integer 3 and later sent as "3".
                	cfp.defaultTargetFacilityCount = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(parser.getIntValue());
                }  else if ("travelDirection".equals(name)) {
                	cfp.travelDirection = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : NATravelDirection.get(parser.getText());
                } else if ("useHierarchy".equals(name)) {
                	cfp.useHierarchy = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Boolean.valueOf(parser.getBooleanValue());
                } else if ("outputLineType".equals(name)) {
                	cfp.outputLineType = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : NAOutputLine.get(parser.getText());
                } else if ("directionsLanguage".equals(name)) {
                	cfp.directionsLanguage = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
                }  else if ("directionsLengthUnits".equals(name)) {
                	// The plural key directionsLengthUnits maps to the singular field, and
                	// DirectionsLengthUnit.get turns the text into the enum value.
                	cfp.directionsLengthUnit = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : DirectionsLengthUnit.get(parser.getText());
                }  else if ("directionsTimeAttribute".equals(name)) {
                	cfp.directionsTimeAttributeName = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
                } else if ("timeOfDay".equals(name)) {
                	// timeOfDay is kept as the Long exactly as read; nothing here converts its
                	// units.
                	cfp.timeOfDay = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Long.valueOf(parser.getLongValue());
                } else if ("timeOfDayUsage".equals(name)) {
                	cfp.timeOfDayUsage = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : NATimeOfDayUsage.get(parser.getText());
                }  else {
                	// ignore
                	parser.skipChildren();
                }
            }
        }
        // cfp stays null when the input did not start with an object, so callers such as
        // getDefaultParameters can receive null.
        return cfp;
	}
	
	/**
	 * Input features for the solve; each is sent as its own toJson output, and only when it is
	 * non-null.
	 */
	private NAFeatures facilities = null;
	private NAFeatures incidents = null;
	/**
	 * These defaults are what gets sent when nothing is set: true for returnDirections and
	 * returnCFRoutes, false for the facility and incident return flags.
	 */
	private boolean returnDirections = true;
	private String directionsLanguage = null;
	private DirectionsOutputType directionsOutputType = DirectionsOutputType.STANDARD;
	private String directionsStyleName = null;
	/**
	 * SERVER_DEFAULT on the enum fields means the key is left out of the request, so the service
	 * applies its own setting.
	 */
	private DirectionsLengthUnit directionsLengthUnit = DirectionsLengthUnit.SERVER_DEFAULT;
	private String directionsTimeAttributeName = null;
	private boolean returnCFRoutes = true;
	private boolean returnFacilities = false;
	private boolean returnIncidents = false;
	/**
	 * Null means not set, and the boxed numbers are sent only when they are non-null.
	 */
	private Double defaultCutoff = null;
	private Integer defaultTargetFacilityCount = null;
	private NATravelDirection travelDirection = NATravelDirection.SERVER_DEFAULT;
	private Long timeOfDay = null;
	private NATimeOfDayUsage timeOfDayUsage = NATimeOfDayUsage.SERVER_DEFAULT;
	

	public NAFeatures getFacilities() {
		return facilities;
	}

	public void setDirectionsLengthUnit(DirectionsLengthUnit directionsLengthUnit) {
		this.directionsLengthUnit = directionsLengthUnit;
	}
	
	public void setDirectionsOutputType(DirectionsOutputType directionsOutputType) {
		this.directionsOutputType = directionsOutputType;
	}
	
	public void setFacilities(NAFeatures facilities) {
		this.facilities = facilities;
	}
	
	public void setTimeOfDayUsage(NATimeOfDayUsage value) {
		this.timeOfDayUsage = value;
	}
	
	public void setTravelDirection(NATravelDirection value) {
		this.travelDirection = value;
	}
	
	/**
	 * Passing null removes the defaultCutoff key from the next generated request.
	 */
	public void setDefaultCutoff(Double defaultCutoff) {
		this.defaultCutoff = defaultCutoff;
	}
	
	public void setDefaultTargetFacilityCount(Integer defaultTargetFacilityCount) {
		this.defaultTargetFacilityCount = defaultTargetFacilityCount;
	}
	
	public void setTimeOfDay(Long value) {
		this.timeOfDay = value;
	}
	
	public void setDirectionsLanguage(String directionsLanguage) {
		this.directionsLanguage = directionsLanguage;		
	}
	
	public void setReturnDirections(boolean returnDirections) {
		this.returnDirections = returnDirections;
	}

	public NAFeatures getIncidents() {
		return incidents;
	}

	public void setIncidents(NAFeatures incidents) {
		this.incidents = incidents;
	}
	
	public void setDirectionsStyleName(String directionsStyleName) {
		this.directionsStyleName = directionsStyleName;
	}
	
	public void setReturnCFRoutes(boolean returnCFRoutes) {
		this.returnCFRoutes = returnCFRoutes;
	}
	
	public void setDirectionsTimeAttributeName(String directionsTimeAttributeName) {
		this.directionsTimeAttributeName = directionsTimeAttributeName;
	}
	
	public void setReturnFacilities(boolean returnFacilities) {
		this.returnFacilities = returnFacilities;
	}
	
	public boolean isReturnDirections() {
		return returnDirections;
	}
	
	public String getDirectionsLanguage() {
		return directionsLanguage;
	}

	public void setReturnIncidents(boolean returnIncidents) {
		this.returnIncidents = returnIncidents;
	}
	
	public DirectionsOutputType getDirectionsOutputType() {
		return directionsOutputType;
	}
	
	public String getDirectionsStyleName() {
		return directionsStyleName;
	}
	
	public DirectionsLengthUnit getDirectionsLengthUnit() {
		return directionsLengthUnit;
	}

	/**
	 * Extends the superclass map in place, so the shared network keys come first and the
	 * closest-facility keys follow them in insertion order. Booleans and directionsOutputType are
	 * always written; strings only when non-empty; boxed numbers only when non-null; the other
	 * enums only when they are not SERVER_DEFAULT.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Map generateRequestParams() {
		Map map = super.buildRequestParams();
		
		if(facilities != null)
			map.put("facilities", facilities.toJson());
		
		if(incidents != null)
			map.put("incidents", incidents.toJson());
		
		map.put("returnDirections", Boolean.toString(returnDirections));
		
		// An empty string is treated like null, so setting "" drops the key instead of sending an
		// empty value.
		if(directionsLanguage != null && directionsLanguage.length() > 0)
			map.put("directionsLanguage", directionsLanguage);

		// directionsOutputType has no server-default case here and is always written as its
		// toString text.
		map.put("directionsOutputType", directionsOutputType.toString());
		
		if(directionsStyleName != null && directionsStyleName.length() > 0)
			map.put("directionsStyleName", directionsStyleName);
		
		if(directionsLengthUnit != DirectionsLengthUnit.SERVER_DEFAULT)
			map.put("directionsLengthUnit", directionsLengthUnit.toString());
		
		if(directionsTimeAttributeName != null && directionsTimeAttributeName.length() > 0)
			map.put("directionsTimeAttributeName", directionsTimeAttributeName);
		
		map.put("returnCFRoutes", Boolean.toString(returnCFRoutes));
		
		map.put("returnFacilities", Boolean.toString(returnFacilities));
		
		map.put("returnIncidents", Boolean.toString(returnIncidents));
		
		// Numbers are sent as their Java toString text: a cutoff of 15.0 becomes "15.0" and a
		// count of 2 becomes "2".
		if(defaultCutoff != null)
			map.put("defaultCutoff", defaultCutoff.toString());
		
		if(defaultTargetFacilityCount != null)
			map.put("defaultTargetFacilityCount", defaultTargetFacilityCount.toString());		
		
		if(travelDirection != NATravelDirection.SERVER_DEFAULT)
			map.put("travelDirection", travelDirection.toString());

		if(timeOfDay != null)
			map.put("timeOfDay", timeOfDay.toString());
		
		if(timeOfDayUsage != NATimeOfDayUsage.SERVER_DEFAULT)
			map.put("timeOfDayUsage", timeOfDayUsage.toString());
		
		return map;
	}	
	
	public String getDirectionsTimeAttributeName() {
		return directionsTimeAttributeName;
	}
	
	public boolean isReturnCFRoutes() {
		return returnCFRoutes;
	}
	
	public boolean isReturnFacilities() {
		return returnFacilities;
	}
	
	public boolean isReturnIncidents() {
		return returnIncidents;
	}
	
	public Double getDefaultCutoff() {
		return defaultCutoff;
	}
	
	public Integer getDefaultTargetFacilityCount() {
		return defaultTargetFacilityCount;
	}

	public NATravelDirection getTravelDirection() {
		return travelDirection;
	}	
	
	public Long getTimeOfDay() {
		return timeOfDay;
	}
	
	public NATimeOfDayUsage getTimeOfDayUsage() {
		return timeOfDayUsage;
	}
}
