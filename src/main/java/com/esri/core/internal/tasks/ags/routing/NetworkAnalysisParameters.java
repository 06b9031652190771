/*
 * Shared base for network analysis request settings. It holds barriers, attribute parameters,
 * output options and routing restrictions, and buildRequestParams turns them into an ordered
 * parameter map that subclasses extend. The static readers parse JSON arrays for subclass fromJson
 * methods and return null instead of an empty array. Fields are protected so subclasses in this
 * package can fill them while parsing.
 */
package com.esri.core.internal.tasks.ags.routing;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.internal.util.StringUtil;
import com.esri.core.tasks.ags.na.AttributeParameterValue;
import com.esri.core.tasks.ags.na.NAFeatures;
import com.esri.core.tasks.ags.na.NAOutputLine;
import com.esri.core.tasks.ags.na.UTurnRestriction;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract class NetworkAnalysisParameters extends TaskParameters {

	private static final long serialVersionUID = 1L;
    /**
     * Reads only when the current token starts an array, collecting each element's text until
     * END_ARRAY; for any other token nothing is read and null comes back. Numbers come back as
     * their text, so [1, "a"] gives {"1", "a"}. An IOException is rethrown wrapped in a
     * RuntimeException, so callers need not declare it.
     */
    public static String[] readStringArray(JsonParser parser) {
        List<String> ss = new ArrayList<String>();
        try {
        if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
        	while (parser.nextToken() != JsonToken.END_ARRAY)
        		ss.add(parser.getText());
    	}
        } catch (IOException e) {
        	throw new RuntimeException(e);
        }
        return ss.isEmpty() ? null : ss.toArray(new String[ss.size()]);
    }
    
    /**
     * Same null-for-empty-or-non-array rule as readStringArray, but values are read with
     * getDoubleValue, so [2.5, 4] gives {2.5, 4.0}.
     */
    public static Double[] readDoubleArray(JsonParser parser) throws JsonParseException {
        List<Double> values = new ArrayList<Double>();
        if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
        	while (parser.nextToken() != JsonToken.END_ARRAY)
        		values.add(Double.valueOf(parser.getDoubleValue()));
    	}
        return values.isEmpty() ? null : values.toArray(new Double[values.size()]);    	
    }	
    
	protected NAFeatures barriers = null;
    protected NAFeatures polylineBarriers = null;
    protected NAFeatures polygonBarriers = null;
    /**
     * Null means no attribute parameters are sent; a non-null array is serialized as one JSON
     * string in buildRequestParams.
     */
    protected AttributeParameterValue[] attributeParameterValues = null;
    protected boolean returnBarriers = false;
    protected boolean returnPolylineBarriers = false;
    protected boolean returnPolygonBarriers = false;
    protected SpatialReference outputSpatialReference = null;
    protected NAOutputLine outputLineType = NAOutputLine.SERVER_DEFAULT;
    protected String[] accumulateAttributeNames = null;
    protected String impedanceAttributeName = null;
    protected String[] restrictionAttributeNames = null;
    /**
     * SERVER_DEFAULT here, like null on useHierarchy and outputGeometryPrecision, keeps the key
     * out of the request.
     */
    protected UTurnRestriction restrictUTurns = UTurnRestriction.SERVER_DEFAULT;
    protected Boolean useHierarchy = null;
    protected Double outputGeometryPrecision = null;
    /**
     * Unlike the other defaults, UNKNOWN is still sent as its toString text on every request.
     */
    protected Unit.EsriUnit outputGeometryPrecisionUnits = Unit.EsriUnit.UNKNOWN;
    protected boolean returnZ = false;
 
    public String getImpedanceAttributeName() {
		return impedanceAttributeName;
	}

	public String[] getRestrictionAttributeNames() {
		return restrictionAttributeNames;
	}	
	
	public UTurnRestriction getRestrictUTurns() {
		return restrictUTurns;
	}

	public Boolean getUseHierarchy() {
		return useHierarchy;
	}

	public Double getOutputGeometryPrecision() {
		return outputGeometryPrecision;
	}

	public Unit.EsriUnit getOutputGeometryPrecisionUnits() {
		return outputGeometryPrecisionUnits;
	}

	public boolean isReturnZ() {
		return returnZ;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Map buildRequestParams() {
		// A LinkedHashMap keeps insertion order, so keys come out in the order they are put here,
		// followed by any that a subclass adds.
		Map map = new LinkedHashMap();
		
		if(barriers != null)
			map.put("barriers", barriers.toJson());
		
		if(polylineBarriers != null)
			map.put("polylineBarriers", polylineBarriers.toJson());
		
		if(polygonBarriers != null)
			map.put("polygonBarriers", polygonBarriers.toJson());
		
        // Builds one JSON array string with an object of attributeName, parameterName and value
        // for each entry. Null entries are dropped, so an array holding only nulls still sends
        // "[]". Generator failures are rethrown wrapped in a RuntimeException.
        if (attributeParameterValues != null) {
        	StringWriter sw = new StringWriter();
        	try {
        	JsonGenerator generator = JsonUtil.createGenerator(sw);
        	generator.writeStartArray();
        	for (AttributeParameterValue apv : attributeParameterValues) {
        		if (apv != null) {
        			generator.writeStartObject();
        			generator.writeStringField("attributeName", apv.getAttributeName());
        			generator.writeStringField("parameterName", apv.getParameterName());
        			generator.writeStringField("value", apv.getValue());
        			generator.writeEndObject();
        		}
    		}
        	generator.writeEndArray();
        	// Closing the generator flushes its output into the StringWriter before sw is read
        	// below.
        	generator.close();        		
        	} catch (IOException e) {
        		throw new RuntimeException(e);
        	}
            map.put("attributeParameterValues", sw.toString());
        }

        map.put("returnBarriers", Boolean.toString(returnBarriers));
        
        map.put("returnPolylineBarriers", Boolean.toString(returnPolylineBarriers));

        map.put("returnPolygonBarriers", Boolean.toString(returnPolygonBarriers));

        if (outputSpatialReference != null) {
        	// Only the spatial reference's ID is sent, as text; an ID of 4326 is sent as "4326".
        	map.put("outSR", Integer.toString(outputSpatialReference.getID()));
        }

        if (accumulateAttributeNames != null && accumulateAttributeNames.length > 0) {
            // Names are joined with commas, so {"Miles", "Minutes"} becomes "Miles,Minutes"; a
            // zero-length array is skipped like null.
            map.put("accumulateAttributeNames", StringUtil.join(accumulateAttributeNames, ","));
        }

        if (impedanceAttributeName != null && impedanceAttributeName.length() > 0) {
            map.put("impedanceAttributeName", impedanceAttributeName);
        }
        
        if (restrictionAttributeNames != null && restrictionAttributeNames.length > 0) {
        	map.put("restrictionAttributeNames", StringUtil.join(restrictionAttributeNames, ","));
        }
        
        // The check compares against the SERVER_DEFAULT constant, so any other value, including
        // one the service would also treat as its default, is sent explicitly.
        if (restrictUTurns != UTurnRestriction.SERVER_DEFAULT) {
            map.put("restrictUTurns", restrictUTurns.toString());
        }

        if (useHierarchy != null) {
        	map.put("useHierarchy", useHierarchy.toString());
        }
        if (this.outputGeometryPrecision != null) 
        	map.put("outputGeometryPrecision", this.outputGeometryPrecision.toString());
        
        map.put("outputGeometryPrecisionUnits", this.outputGeometryPrecisionUnits.toString());
        
        map.put("returnZ", Boolean.toString(returnZ));
        
        return map;
	}
	
	
    public void setOutputSpatialReference(SpatialReference outputSpatialReference) {
		this.outputSpatialReference = outputSpatialReference;
	}
	
	public void setOutputGeometryPrecisionUnits(Unit.EsriUnit outputGeometryPrecisionUnits) {
		this.outputGeometryPrecisionUnits = outputGeometryPrecisionUnits;
	}
	
	public void setOutputLineType(NAOutputLine outputLineType) {
		this.outputLineType = outputLineType;
	}
	
	public void setRestrictUTurns(UTurnRestriction restrictUTurns) {
		this.restrictUTurns = restrictUTurns;
	}
	
	public void setUseHierarchy(Boolean useHierarchy) {
		this.useHierarchy = useHierarchy;
	}
	
	public void setAttributeParameterValues(AttributeParameterValue[] attrParamValues) {
		this.attributeParameterValues = attrParamValues;
	}
	
	public void setAccumulateAttributeNames(String[] strAccumulateAttrNames) {
		this.accumulateAttributeNames = strAccumulateAttrNames;
	}
	
	public void setOutputGeometryPrecision(Double outputGeometryPrecision) {
		this.outputGeometryPrecision = outputGeometryPrecision;
	}	
	
	public void setRestrictionAttributeNames(String[] strRestrictionAttrNames) {
		this.restrictionAttributeNames = strRestrictionAttrNames;
	}
    
    public void setBarriers(NAFeatures barriers) {
		this.barriers = barriers;
	}
    
    public void setPolylineBarriers(NAFeatures polylineBarriers) {
		this.polylineBarriers = polylineBarriers;
	}

    public void setImpedanceAttributeName(String impedanceAttributeName) {
		this.impedanceAttributeName = impedanceAttributeName;
	}
    
    public void setPolygonBarriers(NAFeatures polygonBarriers) {
		this.polygonBarriers = polygonBarriers;
	}
    
    public void setReturnBarriers(boolean returnBarriers) {
		this.returnBarriers = returnBarriers;
	}     
    
    public void setReturnPolylineBarriers(boolean returnPolylineBarriers) {
		this.returnPolylineBarriers = returnPolylineBarriers;
	}
    
    public void setReturnPolygonBarriers(boolean returnPolygonBarriers) {
		this.returnPolygonBarriers = returnPolygonBarriers;
	}
    
    public void setReturnZ(boolean returnZ) {
		this.returnZ = returnZ;
	}

    public NAFeatures getBarriers() {
		return barriers;
	}

	public NAFeatures getPolylineBarriers() {
		return polylineBarriers;
	}

	public NAFeatures getPolygonBarriers() {
		return polygonBarriers;
	}

	public AttributeParameterValue[] getAttributeParameterValues() {
		return attributeParameterValues;
	}

	public boolean isReturnBarriers() {
		return returnBarriers;
	}

	public boolean isReturnPolylineBarriers() {
		return returnPolylineBarriers;
	}
	
	/**
	 * Accepts every combination of settings; no field is checked before a request is built.
	 */
	@Override
	public boolean validate() {
		return true;
	}	

	public boolean isReturnPolygonBarriers() {
		return returnPolygonBarriers;
	}

	public SpatialReference getOutputSpatialReference() {
		return outputSpatialReference;
	}

	public NAOutputLine getOutputLineType() {
		return outputLineType;
	}

	public String[] getAccumulateAttributeNames() {
		return accumulateAttributeNames;
	}
    
	

}
