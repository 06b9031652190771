package com.esri.core.internal.tasks.routing;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.tasks.na.AttributeParameterValue;
import com.esri.core.tasks.na.NAFeatures;
import com.esri.core.tasks.na.NAOutputLine;
import com.esri.core.tasks.na.UTurnRestriction;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Shared network analysis inputs: barriers, attribute settings and output options. getBaseParams
 * turns them into request parameters that subclasses extend, and subclass parse routines fill
 * these protected fields directly.
 */
public abstract class NAParameters extends TaskParameters
{
	private static final long serialVersionUID = 1L;

	protected NAFeatures barriers = null;
	protected NAFeatures polylineBarriers = null;
	protected NAFeatures polygonBarriers = null;
	protected AttributeParameterValue[] attributeParameterValues = null;
	/**
	 * Return flags default to false. Unlike the nullable fields, getBaseParams always writes them.
	 */
	protected boolean returnBarriers = false;
	protected boolean returnPolylineBarriers = false;
	protected boolean returnPolygonBarriers = false;
	protected SpatialReference outSpatialReference = null;
	protected NAOutputLine outputLineType = null;
	protected String[] accumulateAttributeNames = null;
	protected String impedanceAttributeName = null;
	protected String[] restrictionAttributeNames = null;
	protected UTurnRestriction restrictUTurns = null;
	/**
	 * A Boolean rather than a boolean, so null can mean "not specified" and be left out of the
	 * request.
	 */
	protected Boolean useHierarchy = null;
	protected Double outputGeometryPrecision = null;
	protected Unit.EsriUnit outputGeometryPrecisionUnits = Unit.EsriUnit.UNKNOWN;
	protected boolean returnZ = false;

	/**
	 * Expects the parser at START_ARRAY and leaves it at END_ARRAY. Any other current token yields
	 * null without advancing. Elements are taken as text, so ["Oneway", 5] gives {"Oneway", "5"}.
	 */
	public static String[] parseStrings(JsonParser jp)
	{
		ArrayList<String> list = new ArrayList<String>();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY)
		{
			try
			{
				while (jp.nextToken() != JsonToken.END_ARRAY)
				{
					String val = jp.getText();
					list.add(val);
				}
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		// An empty array also yields null, so callers never get a zero-length array from here.
		return list.isEmpty() ? null : list.toArray(new String[list.size()]);
	}

	/**
	 * Follows the same shape rules as parseStrings. A non-numeric element makes getDoubleValue
	 * throw.
	 */
	public static Double[] parseDoubles(JsonParser jp) throws JsonParseException
	{
		ArrayList<Double> list = new ArrayList<Double>();
		if (jp.getCurrentToken() == JsonToken.START_ARRAY)
		{
			try
			{
				while (jp.nextToken() != JsonToken.END_ARRAY)
				{
					Double val = jp.getDoubleValue();
					list.add(val);
				}
			}
			catch (JsonParseException e)
			{
				throw e;
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		return list.isEmpty() ? null : list.toArray(new Double[list.size()]);
	}

	/**
	 * Returns the network cost attribute to use when measuring travel.
	 * 
	 * @return The network cost attribute to use.
	 */
	public String getImpedanceAttributeName()
	{
		return impedanceAttributeName;
	}

	/**
	 * Returns an array of restriction attribute names to honor when calculating the route to take.
	 * 
	 * @return An array of restriction attribute names.
	 */
	public String[] getRestrictionAttributeNames()
	{
		return restrictionAttributeNames;
	}

	/**
	 * Returns how U-Turns should be handled.
	 * 
	 * @return The instance of enum value to indicate how U-Turns should be handled.
	 */
	public UTurnRestriction getRestrictUTurns()
	{
		return restrictUTurns;
	}

	/**
	 * Returns whether the hierarchy attribute should be used to find the best route.
	 * 
	 * @return true if the hierarchy attribute should be used.
	 */
	public Boolean getUseHierarchy()
	{
		return useHierarchy;
	}

	/**
	 * Returns the precision used when converting output geometries to a JSON representation.
	 * 
	 * @return The output geometry precision.
	 */
	public Double getOutputGeometryPrecision()
	{
		return outputGeometryPrecision;
	}

	/**
	 * Returns the units of the output geometry precision. The default is UNKNOWN.
	 * 
	 * @return The units of the output geometry precision.
	 */
	public Unit.EsriUnit getOutputGeometryPrecisionUnits()
	{
		return outputGeometryPrecisionUnits;
	}

	/**
	 * Returns true if z-values should be returned with geometries if present.
	 * 
	 * @return true if z-values should be returned.
	 */
	public boolean isReturnZ()
	{
		return returnZ;
	}

	protected Map getBaseParams()
	{
		// The map keeps insertion order, so entries iterate in the order added here, followed by
		// whatever the subclass adds.
		Map params = new LinkedHashMap();

		if (barriers != null)
			params.put("barriers", barriers.toJson());

		if (polylineBarriers != null)
			params.put("polylineBarriers", polylineBarriers.toJson());

		if (polygonBarriers != null)
			params.put("polygonBarriers", polygonBarriers.toJson());

		// Serialized as one JSON array string. Null entries are skipped, so an array holding only
		// nulls still sends "[]". One entry becomes
		// [{"attributeName":"A","parameterName":"P","value":"V"}].
		if (attributeParameterValues != null)
		{
			StringWriter sbw = new StringWriter();
			try
			{
			JsonGenerator writer = JsonUtil.createGenerator(sbw);
			writer.writeStartArray();
			for (AttributeParameterValue parameterValue : attributeParameterValues)
			{
				if (parameterValue != null)
				{
					writer.writeStartObject();
					writer.writeStringField("attributeName", parameterValue.getAttributeName());
					writer.writeStringField("parameterName", parameterValue.getParameterName());
					writer.writeStringField("value", parameterValue.getValue());
					writer.writeEndObject();
				}
			}
			writer.writeEndArray();
			// Closing the generator flushes its buffered output; reading sbw before this could
			// return incomplete text.
			writer.close();
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}

			params.put("attributeParameterValues", sbw.toString());
		}
		// The three barrier return flags are always sent, as "true" or "false".
		params.put("returnBarriers", Boolean.toString(returnBarriers));
		params.put("returnPolylineBarriers", Boolean.toString(returnPolylineBarriers));
		params.put("returnPolygonBarriers", Boolean.toString(returnPolygonBarriers));

		if (outSpatialReference != null)
			params.put("outSR", Integer.toString(outSpatialReference.getID()));

		// Names are joined with commas, so {"Length","Time"} becomes "Length,Time". A null or
		// empty array is omitted.
		if (accumulateAttributeNames != null && accumulateAttributeNames.length > 0)
			params.put("accumulateAttributeNames",
					com.esri.core.internal.util.StringUtil.join(accumulateAttributeNames, ","));

		if (impedanceAttributeName != null && impedanceAttributeName.length() > 0)
			params.put("impedanceAttributeName", impedanceAttributeName);

		if (restrictionAttributeNames != null && restrictionAttributeNames.length > 0)
			params.put("restrictionAttributeNames",
					com.esri.core.internal.util.StringUtil.join(restrictionAttributeNames, ","));

		if (restrictUTurns != null)
			params.put("restrictUTurns", restrictUTurns.toString());

		if (useHierarchy != null)
			params.put("useHierarchy", useHierarchy.toString());

		// The Double's toString text is sent; for example, 0.5 becomes "0.5".
		if (outputGeometryPrecision != null)
			params.put("outputGeometryPrecision", outputGeometryPrecision.toString());

		// Always sent and defaults to UNKNOWN. A null value would fail on toString.
		params.put("outputGeometryPrecisionUnits", outputGeometryPrecisionUnits.toString());

		// Always sent, as "false" unless setReturnZ(true) was called.
		params.put("returnZ", Boolean.toString(returnZ));

		return params;
	}

	/**
	 * Sets the spatial reference of the output geometry sets.
	 * 
	 * @param outSR
	 */
	public void setOutSpatialReference(SpatialReference outSR)
	{
		this.outSpatialReference = outSR;

	}

	/**
	 * Sets the units of the output geometry precision.
	 * 
	 * @param outputGeometryPrecisionUnits
	 */
	public void setOutputGeometryPrecisionUnits(Unit.EsriUnit outputGeometryPrecisionUnits)
	{
		this.outputGeometryPrecisionUnits = outputGeometryPrecisionUnits;
	}

	/**
	 * Sets the output geometry shape type.
	 * 
	 * @param outputLineType
	 */
	public void setOutputLineType(NAOutputLine outputLineType)
	{
		this.outputLineType = outputLineType;

	}

	/**
	 * Sets a parameter indicating how U-Turns should be handled.
	 * 
	 * @param restrictUTurns
	 */
	public void setRestrictUTurns(UTurnRestriction restrictUTurns)
	{
		this.restrictUTurns = restrictUTurns;

	}

	/**
	 * Sets a parameter indicating whether the hierarchy attribute should be used to find the best route.
	 * 
	 * @param useHierarchy
	 */
	public void setUseHierarchy(Boolean useHierarchy)
	{
		this.useHierarchy = useHierarchy;

	}

	/**
	 * A parameter to specify values for parameters in an attribute.
	 * 
	 * @param attributeParameterValues
	 */
	public void setAttributeParameterValues(AttributeParameterValue[] attributeParameterValues)
	{
		this.attributeParameterValues = attributeParameterValues;
	}

	/**
	 * Sets a list of attribute names to be accumulated with the output.
	 * 
	 * @param accumulateAttributeNames
	 */
	public void setAccumulateAttributeNames(String[] accumulateAttributeNames)
	{
		this.accumulateAttributeNames = accumulateAttributeNames;
	}

	/**
	 * Sets the precision used when converting output geometries to a JSON representation.
	 * 
	 * @param outputGeometryPrecision
	 */
	public void setOutputGeometryPrecision(Double outputGeometryPrecision)
	{
		this.outputGeometryPrecision = outputGeometryPrecision;
	}

	/**
	 * Sets a list of restrictions that must be honored when finding the best routes through the network.
	 * 
	 * @param restrictionAttributeNames
	 */
	public void setRestrictionAttributeNames(String[] restrictionAttributeNames)
	{
		this.restrictionAttributeNames = restrictionAttributeNames;
	}

	/**
	 * Sets the input point features that act as temporary restriction barriers.
	 * 
	 * @param barriers
	 */
	public void setBarriers(NAFeatures barriers)
	{
		this.barriers = barriers;
	}

	/**
	 * Sets the input line features that act as temporary restriction barriers.
	 * 
	 * @param polylineBarriers
	 */
	public void setPolylineBarriers(NAFeatures polylineBarriers)
	{
		this.polylineBarriers = polylineBarriers;
	}

	/**
	 * Sets the network cost attribute to use when measuring travel.
	 * 
	 * @param impedanceAttributeName
	 */
	public void setImpedanceAttributeName(String impedanceAttributeName)
	{
		this.impedanceAttributeName = impedanceAttributeName;
	}

	/**
	 * Set the input polygon features that act as temporary restriction barriers.
	 * 
	 * @param polygonBarriers
	 */
	public void setPolygonBarriers(NAFeatures polygonBarriers)
	{
		this.polygonBarriers = polygonBarriers;
	}

	/**
	 * Sets whether barrier features are returned as output
	 * 
	 * @param returnBarriers
	 */
	public void setReturnBarriers(boolean returnBarriers)
	{
		this.returnBarriers = returnBarriers;
	}

	/**
	 * Sets whether line barrier features are returned as output
	 * 
	 * @param returnPolylineBarriers
	 */
	public void setReturnPolylineBarriers(boolean returnPolylineBarriers)
	{
		this.returnPolylineBarriers = returnPolylineBarriers;
	}

	/**
	 * Sets whether polygon barrier features are returned as output
	 * 
	 * @param returnPolygonBarriers
	 */
	public void setReturnPolygonBarriers(boolean returnPolygonBarriers)
	{
		this.returnPolygonBarriers = returnPolygonBarriers;
	}

	/**
	 * Sets whether to return z-aware geometries if present
	 * 
	 * @param returnZ
	 */
	public void setReturnZ(boolean returnZ)
	{
		this.returnZ = returnZ;
	}

	/**
	 * Returns the input point features that act as temporary restriction barriers.
	 * 
	 * @return The point features that act as temporary restriction barriers.
	 */
	public NAFeatures getBarriers()
	{
		return barriers;
	}

	/**
	 * Returns the input line features that act as temporary restriction barriers.
	 * 
	 * @return The line features that act as temporary restriction barriers.
	 */
	public NAFeatures getPolylineBarriers()
	{
		return polylineBarriers;
	}

	/**
	 * Returns the input polygon features that act as temporary restriction barriers.
	 * 
	 * @return The polygon features that act as temporary restriction barriers.
	 */
	public NAFeatures getPolygonBarriers()
	{
		return polygonBarriers;
	}

	/**
	 * Returns an array of specific values for parameters in an attribute.
	 * 
	 * @return Parameter values for the attribute.
	 */
	public AttributeParameterValue[] getAttributeParameterValues()
	{
		return attributeParameterValues;
	}

	/**
	 * Returns whether barriers will be returned.
	 * 
	 * @return True if barriers will be returned.
	 */
	public boolean isReturnBarriers()
	{
		return returnBarriers;
	}

	/**
	 * Returns whether line barriers will be returned.
	 * 
	 * @return True if line barriers will be returned.
	 */
	public boolean isReturnPolylineBarriers()
	{
		return returnPolylineBarriers;
	}

	/**
	 * Always returns true.
	 * 
	 * @return true
	 */
	@Override
	public boolean validate()
	{
		return true;
	}

	/**
	 * Returns whether polygon barriers will be returned.
	 * 
	 * @return True if polygon barriers will be returned.
	 */
	public boolean isReturnPolygonBarriers()
	{
		return returnPolygonBarriers;
	}

	/**
	 * The spatial reference of the output geometry sets.
	 * 
	 * @return The spatial reference of the output geometry sets.
	 */
	public SpatialReference getOutSpatialReference()
	{
		return outSpatialReference;
	}

	/**
	 * The output geometry shape type.
	 * 
	 * @return The output geometry shape type.
	 */
	public NAOutputLine getOutputLineType()
	{
		return outputLineType;
	}

	/**
	 * Returns a list of attribute names to be accumulated with the output.
	 * 
	 * @return The list of attribute names.
	 */
	public String[] getAccumulateAttributeNames()
	{
		return accumulateAttributeNames;
	}

}
