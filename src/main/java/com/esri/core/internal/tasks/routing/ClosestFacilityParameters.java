package com.esri.core.internal.tasks.routing;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.tasks.na.AttributeParameterValue;
import com.esri.core.tasks.na.DirectionsLengthUnit;
import com.esri.core.tasks.na.DirectionsOutputType;
import com.esri.core.tasks.na.NAFeatures;
import com.esri.core.tasks.na.NAOutputLine;
import com.esri.core.tasks.na.NATimeOfDayUsage;
import com.esri.core.tasks.na.NATravelDirection;
import com.esri.core.tasks.na.UTurnRestriction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Inputs for a closest facility solve. Fields left null and enums left at SERVER_DEFAULT are
 * omitted from the request, so the service applies its own value. The boolean flags are always
 * sent.
 */
public class ClosestFacilityParameters extends NAParameters
{
	private static final long serialVersionUID = 1L;

	/**
	 * facilities and incidents are serialized with toJson only when set, so a request without them
	 * still builds.
	 */
	private NAFeatures facilities = null;
	private NAFeatures incidents = null;
	private boolean returnDirections = true;
	private String directionsLanguage = null;
	private DirectionsOutputType directionsOutputType = DirectionsOutputType.STANDARD;
	private String directionsStyleName = null;
	private DirectionsLengthUnit directionsLengthUnit = null;
	private String directionsTimeAttributeName = null;
	private boolean returnCFRoutes = true;
	private boolean returnFacilities = false;
	private boolean returnIncidents = false;

	private Double defaultCutoff = null;
	private Integer defaultTargetFacilityCount = null;

	private NATravelDirection travelDirection = NATravelDirection.SERVER_DEFAULT;
	private Long timeOfDay = null;
	private NATimeOfDayUsage timeOfDayUsage = NATimeOfDayUsage.SERVER_DEFAULT;

	/**
	 * Parses the closest facility parameters from JSON obtained from the server.
	 * 
	 * @param jp
	 * @return Closest facility parameters.
	 * @throws JsonParseException
	 * @throws IOException
	 */
	public static ClosestFacilityParameters parse(JsonParser jp) throws JsonParseException, IOException
	{
		// Stays null, and is returned as null, when the parser is not at an object start.
		ClosestFacilityParameters input = null;

		if (JsonUtil.isObjectStart(jp))
		{
			input = new ClosestFacilityParameters();

			while (jp.nextToken() != JsonToken.END_OBJECT)
			{
				String fieldName = jp.getCurrentName();

				// Moves from the field name to its value. Every branch below reads the value
				// token, and skipChildren steps over nested content of unknown fields so the loop
				// resumes at the next name.
				jp.nextToken();

				if ("impedance".equals(fieldName))
				{
					// An explicit JSON null clears the field, while a missing key keeps the
					// constructor default.
					input.impedanceAttributeName = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jp.getText();
				} else if ("restrictions".equals(fieldName))
				{
					input.restrictionAttributeNames = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : parseStrings(jp);
				} else if ("restrictUTurns".equals(fieldName))
				{
					input.restrictUTurns = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : UTurnRestriction.get(jp.getText());
				} else if ("accumulateAttributeNames".equals(fieldName))
				{
					input.accumulateAttributeNames = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : parseStrings(jp);
				} else if ("attributeParameterValues".equals(fieldName))
				{
					if (jp.getCurrentToken() == JsonToken.VALUE_NULL)
					{
						input.attributeParameterValues = null;
					} else
					{
						List<AttributeParameterValue> list = new ArrayList<AttributeParameterValue>();
						// A value that is neither null nor an array is treated like an empty
						// array. Both leave the field null rather than holding a zero-length
						// array.
						if (jp.getCurrentToken() == JsonToken.START_ARRAY)
						{
							while (jp.nextToken() != JsonToken.END_ARRAY)
							{
								// Each element is handed to fromJson while the parser is at that
								// element's first token.
								AttributeParameterValue parameterValue = AttributeParameterValue.fromJson(jp);
								list.add(parameterValue);
							}
						}
						AttributeParameterValue[] parameterValues = new AttributeParameterValue[list.size()];
						input.attributeParameterValues = list.isEmpty() ? null : list
								.toArray(parameterValues);
					}

				} else if ("outputSpatialReference".equals(fieldName))
				{
					input.outSpatialReference = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : SpatialReference
							.fromJson(jp);
				} else if ("defaultCutoffValue".equals(fieldName))
				{
					// The service keys defaultCutoffValue and facilityCount differ from the
					// request keys defaultCutoff and defaultTargetFacilityCount written by
					// generateRequestParams.
					input.defaultCutoff = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Double.valueOf(jp.getDoubleValue());
				} else if ("facilityCount".equals(fieldName))
				{
					input.defaultTargetFacilityCount = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Integer.valueOf(jp.getIntValue());
				} else if ("travelDirection".equals(fieldName))
				{
					input.travelDirection = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : NATravelDirection.get(jp
							.getText());
				} else if ("useHierarchy".equals(fieldName))
				{
					input.useHierarchy = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Boolean.valueOf(jp.getBooleanValue());
				} else if ("outputLineType".equals(fieldName))
				{
					input.outputLineType = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : NAOutputLine.get(jp.getText());
				} else if ("directionsLanguage".equals(fieldName))
				{
					input.directionsLanguage = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jp.getText();
				} else if ("directionsLengthUnits".equals(fieldName))
				{
					// Read from directionsLengthUnits but written as directionsLengthUnit.
					input.directionsLengthUnit = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : DirectionsLengthUnit
							.get(jp.getText());
				} else if ("directionsTimeAttribute".equals(fieldName))
				{
					// Read from directionsTimeAttribute but written as
					// directionsTimeAttributeName.
					input.directionsTimeAttributeName = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : jp.getText();
				} else if ("timeOfDay".equals(fieldName))
				{
					input.timeOfDay = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : Long.valueOf(jp.getLongValue());
				} else if ("timeOfDayUsage".equals(fieldName))
				{
					input.timeOfDayUsage = (jp.getCurrentToken() == JsonToken.VALUE_NULL) ? null : NATimeOfDayUsage.get(jp
							.getText());
				} else
				{
					// ignore unknown fields
					jp.skipChildren();
				}

			}
		}
		// parse never fills facilities, incidents or the return flags, so they keep their defaults
		// until set.
		return input;
	}

	/**
	 * Returns the set of facilities to visit.
	 * 
	 * @return The set of facilities to visit.
	 */
	public NAFeatures getFacilities()
	{
		return facilities;
	}

	/**
	 * Sets the length unit to use when generating directions. If it is not set, the server default will be used.
	 * 
	 * @param directionsLengthUnit
	 */
	public void setDirectionsLengthUnit(DirectionsLengthUnit directionsLengthUnit)
	{
		this.directionsLengthUnit = directionsLengthUnit;
	}

	/**
	 * Sets the format option for driving directions. The default is STANDARD.
	 * 
	 * @param directionsOutputType
	 */
	public void setDirectionsOutputType(DirectionsOutputType directionsOutputType)
	{
		this.directionsOutputType = directionsOutputType;
	}

	/**
	 * Sets the set of facilities to visit.
	 * 
	 * @param facilities
	 */
	public void setFacilities(NAFeatures facilities)
	{
		this.facilities = facilities;
	}

	/**
	 * Sets the value used to modify the search behavior when a time of day is specified. If it is set to
	 * SERVER_DEFAULT, the server default will be used.
	 * 
	 * @param timeOfDayUsage
	 */
	public void setTimeOfDayUsage(NATimeOfDayUsage timeOfDayUsage)
	{
		this.timeOfDayUsage = timeOfDayUsage;
	}

	/**
	 * Sets the travel direction to specify the order in which cost is accumulated. If it is set to SERVER_DEFAULT, the
	 * server default will be used.
	 * 
	 * @param travelDirection
	 */
	public void setTravelDirection(NATravelDirection travelDirection)
	{
		this.travelDirection = travelDirection;
	}

	/**
	 * Sets the default cutoff value.
	 * 
	 * @param defaultCutoff
	 */
	public void setDefaultCutoff(Double defaultCutoff)
	{
		this.defaultCutoff = defaultCutoff;
	}

	/**
	 * Sets the default target facility count.
	 * 
	 * @param defaultTargetFacilityCount
	 */
	public void setDefaultTargetFacilityCount(Integer defaultTargetFacilityCount)
	{
		this.defaultTargetFacilityCount = defaultTargetFacilityCount;
	}

	/**
	 * Sets the time of day when the routes begin.
	 * 
	 * @param timeOfDay
	 */
	public void setTimeOfDay(Long timeOfDay)
	{
		this.timeOfDay = timeOfDay;
	}

	/**
	 * Sets the language used to retrieve string descriptions and names of output directions features. If it is not
	 * set, the server default will be used.
	 * 
	 * @param directionsLanguage
	 */
	public void setDirectionsLanguage(String directionsLanguage)
	{
		this.directionsLanguage = directionsLanguage;
	}

	/**
	 * Sets if directions will be returned.
	 * 
	 * @param returnDirections
	 */
	public void setReturnDirections(boolean returnDirections)
	{
		this.returnDirections = returnDirections;
	}

	/**
	 * Returns the set of incidents.
	 * 
	 * @return The set of incidents.
	 */
	public NAFeatures getIncidents()
	{
		return incidents;
	}

	/**
	 * Sets the set of incidents.
	 * 
	 * @param incidents
	 */
	public void setIncidents(NAFeatures incidents)
	{
		this.incidents = incidents;
	}

	/**
	 * Sets the directions style name from the list of styles available in the service. If it is not set, the server
	 * default will be used.
	 * 
	 * @param directionsStyleName
	 */
	public void setDirectionsStyleName(String directionsStyleName)
	{
		this.directionsStyleName = directionsStyleName;
	}

	/**
	 * Sets if routes between each input point and the closest facilities will be returned.
	 * 
	 * @param returnCFRoutes
	 */
	public void setReturnCFRoutes(boolean returnCFRoutes)
	{
		this.returnCFRoutes = returnCFRoutes;
	}

	/**
	 * Sets the name of a time attribute that controls how travel times are reported. If it is not set, the server
	 * default will be used.
	 * 
	 * @param directionsTimeAttributeName
	 */
	public void setDirectionsTimeAttributeName(String directionsTimeAttributeName)
	{
		this.directionsTimeAttributeName = directionsTimeAttributeName;
	}

	/**
	 * Sets if facilities will be returned.
	 * 
	 * @param returnFacilities
	 */
	public void setReturnFacilities(boolean returnFacilities)
	{
		this.returnFacilities = returnFacilities;
	}

	/**
	 * Returns whether directions will be returned.
	 * 
	 * @return Whether directions will be returned.
	 */
	public boolean isReturnDirections()
	{
		return returnDirections;
	}

	/**
	 * Returns the language used to retrieve string descriptions and names of output directions features.
	 * 
	 * @return The language used to retrieve string descriptions and names of output directions features.
	 */
	public String getDirectionsLanguage()
	{
		return directionsLanguage;
	}

	/**
	 * Sets if incidents will be returned.
	 * 
	 * @param returnIncidents
	 */
	public void setReturnIncidents(boolean returnIncidents)
	{
		this.returnIncidents = returnIncidents;
	}

	/**
	 * Returns the format option for driving directions.
	 * 
	 * @return The format option for driving directions.
	 */
	public DirectionsOutputType getDirectionsOutputType()
	{
		return directionsOutputType;
	}

	/**
	 * Returns the directions style name from the list of styles available in the service.
	 * 
	 * @return The directions style name from the list of styles available in the service.
	 */
	public String getDirectionsStyleName()
	{
		return directionsStyleName;
	}

	/**
	 * Returns the length unit to use when generating directions.
	 * 
	 * @return The length unit to use when generating directions.
	 */
	public DirectionsLengthUnit getDirectionsLengthUnit()
	{
		return directionsLengthUnit;
	}

	/**
	 * Starts from the shared base parameters, so the closest facility keys follow them in the
	 * insertion-ordered map. directionsOutputType must be non-null because its toString is called
	 * unconditionally.
	 */
	@Override
	public Map generateRequestParams()
	{
		Map params = super.getBaseParams();

		if (facilities != null)
			params.put("facilities", facilities.toJson());

		if (incidents != null)
			params.put("incidents", incidents.toJson());

		// The return flags are sent as "true" or "false" even when they hold their defaults.
		params.put("returnDirections", Boolean.toString(returnDirections));

		// Empty strings are treated like null and omitted.
		if (directionsLanguage != null && directionsLanguage.length() > 0)
			params.put("directionsLanguage", directionsLanguage);

		params.put("directionsOutputType", directionsOutputType.toString());

		if (directionsStyleName != null && directionsStyleName.length() > 0)
			params.put("directionsStyleName", directionsStyleName);

		if (directionsLengthUnit != null)
			params.put("directionsLengthUnit", directionsLengthUnit.toString());

		if (directionsTimeAttributeName != null && directionsTimeAttributeName.length() > 0)
			params.put("directionsTimeAttributeName", directionsTimeAttributeName);

		params.put("returnCFRoutes", Boolean.toString(returnCFRoutes));
		params.put("returnFacilities", Boolean.toString(returnFacilities));
		params.put("returnIncidents", Boolean.toString(returnIncidents));

		// Numbers are sent as Java's decimal text. For example, a cutoff of 5.0 becomes "5.0" and
		// a count of 3 becomes "3".
		if (defaultCutoff != null)
			params.put("defaultCutoff", defaultCutoff.toString());

		if (defaultTargetFacilityCount != null)
			params.put("defaultTargetFacilityCount", defaultTargetFacilityCount.toString());

		// SERVER_DEFAULT is never sent, which leaves the choice to the service. A null value is
		// omitted as well.
		if (travelDirection != null && travelDirection != NATravelDirection.SERVER_DEFAULT)
			params.put("travelDirection", travelDirection.toString());

		if (timeOfDay != null)
			params.put("timeOfDay", timeOfDay.toString());

		// The same rule applies to timeOfDayUsage: SERVER_DEFAULT is omitted, and so is a null
		// value.
		if (timeOfDayUsage != null && timeOfDayUsage != NATimeOfDayUsage.SERVER_DEFAULT)
			params.put("timeOfDayUsage", timeOfDayUsage.toString());

		return params;
	}

	/**
	 * Returns the name of a time attribute that controls how travel times are reported.
	 * 
	 * @return The name of a time attribute that controls how travel times are reported.
	 */
	public String getDirectionsTimeAttributeName()
	{
		return directionsTimeAttributeName;
	}

	/**
	 * Returns whether routes between each input point and the closest facilities will be returned.
	 * 
	 * @return Whether routes between each input point and the closest facilities will be returned.
	 */
	public boolean isReturnCFRoutes()
	{
		return returnCFRoutes;
	}

	/**
	 * Returns whether facilities will be returned.
	 * 
	 * @return Whether facilities will be returned.
	 */
	public boolean isReturnFacilities()
	{
		return returnFacilities;
	}

	/**
	 * Returns whether incidents will be returned.
	 * 
	 * @return Whether incidents will be returned.
	 */
	public boolean isReturnIncidents()
	{
		return returnIncidents;
	}

	/**
	 * Returns the default cutoff value.
	 * 
	 * @return The default cutoff value.
	 */
	public Double getDefaultCutoff()
	{
		return defaultCutoff;
	}

	/**
	 * Returns the default target facility count.
	 * 
	 * @return The default target facility count.
	 */
	public Integer getDefaultTargetFacilityCount()
	{
		return defaultTargetFacilityCount;
	}

	/**
	 * Returns the travel direction to specify the order in which cost is accumulated.
	 * 
	 * @return The travel direction.
	 */
	public NATravelDirection getTravelDirection()
	{
		return travelDirection;
	}

	/**
	 * Returns the time of day when the routes begin.
	 * 
	 * @return The time of day.
	 */
	public Long getTimeOfDay()
	{
		return timeOfDay;
	}

	/**
	 * Returns the value used to modify the search behavior when a time of day is specified.
	 * 
	 * @return The value used to modify the search behavior.
	 */
	public NATimeOfDayUsage getTimeOfDayUsage()
	{
		return timeOfDayUsage;
	}

}
