package com.esri.core.tasks.ags.na;

import com.esri.core.internal.tasks.ags.routing.RouteParameters;

/**
 * Parameters used to perform the Routing Task.
 */
@Deprecated
public class RoutingParameters extends NAParameters
{
	public RoutingParameters()
	{
		// All state lives in this RouteParameters object rather than in fields here. Every
		// accessor below casts _params back to RouteParameters. Assigning any other NAParameters
		// payload to _params would make those casts throw ClassCastException.
		this._params = new RouteParameters();
	}

	public String getDirectionsLanguage()
	{
		return ((RouteParameters) this._params).getDirectionsLanguage();
	}

	public DirectionsLengthUnit getDirectionsLengthUnit()
	{
		return ((RouteParameters) this._params).getDirectionsLengthUnit();
	}

	public DirectionsOutputType getDirectionsOutputType()
	{
		return ((RouteParameters) this._params).getDirectionsOutputType();
	}

	public String getDirectionsStyleName()
    {
		return ((RouteParameters) this._params).getDirectionsStyleName();
	}

	public String getDirectionsTimeAttributeName()
	{
		return ((RouteParameters) this._params).getDirectionsTimeAttributeName();
	}

	/**
	 * @return whether the stops are or can be re-ordered to minimize travel
	 *         time.
	 */
	public Boolean getFindBestSequence()
	{
		// The return type is a boxed Boolean, so null is a possible result, unlike the primitive
		// flags such as isReturnRoutes. Callers that unbox it must handle null.
		return ((RouteParameters) this._params).getFindBestSequence();
	}

	/**
	 * @return whether stops that are not located can be ignored or not
	 */
	public Boolean getIgnoreInvalidLocations()
	{
		return ((RouteParameters) this._params).getIgnoreInvalidLocations();
	}

	/**
	 * This is package-private so the task code in this package can reach the underlying request
	 * object directly. Values set through this wrapper and through the returned object are
	 * therefore the same values.
	 */
	RouteParameters getParams()
	{
		return (RouteParameters) this._params;
	}

	/**
	 * @return whether returned route always starts at the first stop
	 */
	public Boolean getPreserveFirstStop()
	{
		return ((RouteParameters) this._params).getPreserveFirstStop();
	}

	/**
	 * @return whether returned route always ends at the last stop
	 */
	public Boolean getPreserveLastStop()
	{
		return ((RouteParameters) this._params).getPreserveLastStop();
	}

	/**
	 * Boxed Long, so this may return null rather than a time value. Unboxing it without a check
	 * can throw NullPointerException.
	 */
	public Long getStartTime()
	{
		return ((RouteParameters) this._params).getStartTime();
	}

	public NAFeatures getStops()
	{
		// Returns whatever the underlying parameters hold. This wrapper keeps no separate copy of
		// the stops.
		return ((RouteParameters) this._params).getStops();
	}

	public Boolean getUseTimeWindows()
	{
		return ((RouteParameters) this._params).getUseTimeWindows();
	}

	/**
	 * @return whether to return the directions for the analysis
	 */
	public boolean isReturnDirections()
	{
		// This is a primitive boolean, so it always has a value, unlike the boxed Boolean options
		// above.
		return ((RouteParameters) this._params).isReturnDirections();
	}

	/**
	 * @return whether to return the routes computed for the analysis
	 */
	public boolean isReturnRoutes()
	{
		return ((RouteParameters) this._params).isReturnRoutes();
	}

	/**
	 * @return whether to return the stops loaded for the analysis
	 */
	public boolean isReturnStops()
	{
		return ((RouteParameters) this._params).isReturnStops();
	}

	/**
	 * Specify a language present within the returned strings describing the
	 * directions maneuvers.
	 */
	public void setDirectionsLanguage(String directionsLanguage)
	{
		((RouteParameters) this._params).setDirectionsLanguage(directionsLanguage);
	}

	/**
	 * Specify the units of length in the returned directions.
	 */
	public void setDirectionsLengthUnit(DirectionsLengthUnit unit)
	{
		((RouteParameters) this._params).setDirectionsLengthUnit(unit);
	}

	/**
	 * Specify the content of returned directions.
	 */
	public void setDirectionsOutputType(DirectionsOutputType outputType)
	{
		((RouteParameters) this._params).setDirectionsOutputType(outputType);
	}

	/**
	 * Specify the name of the formatting style of its returned directions.
	 */
	public void setDirectionsStyleName(String styleName)
	{
		((RouteParameters) this._params).setDirectionsStyleName(styleName);
	}

	/**
	 * @param directionsTimeAttributeName
	 *            the name of the network attribute to use for the time output
	 *            with directions.
	 */
	public void setDirectionsTimeAttributeName(String directionsTimeAttributeName)
	{
		((RouteParameters) this._params).setDirectionsTimeAttributeName(directionsTimeAttributeName);
	}

	/**
	 * @param findBestSequence
	 *            indicates whether to allow re-ordering of route stops in order
	 *            to optimize the travel time of the route.
	 */
	public void setFindBestSequence(Boolean findBestSequence)
	{
		((RouteParameters) this._params).setFindBestSequence(findBestSequence);
	}

	/**
	 * @param ignoreInvalidLocations
	 *            indicates whether stops that are not correctly placed on the
	 *            underlying network are ignored.
	 */
	public void setIgnoreInvalidLocations(Boolean ignoreInvalidLocations)
	{
		((RouteParameters) this._params).setIgnoreInvalidLocations(ignoreInvalidLocations);
	}

	/**
	 * @param preserveFirstStop
	 *            indicates whether to force the returned route to start at the
	 *            first stop
	 */
	public void setPreserveFirstStop(Boolean preserveFirstStop)
	{
		((RouteParameters) this._params).setPreserveFirstStop(preserveFirstStop);
	}

	/**
	 * @param preserveLastStop
	 *            indicates whether to force the returned route to end at the
	 *            last stop
	 */
	public void setPreserveLastStop(Boolean preserveLastStop)
	{
		((RouteParameters) this._params).setPreserveLastStop(preserveLastStop);
	}

	/**
	 * @param returnManeuvers
	 *            indicates whether to return the directions for the analysis.
	 */
	public void setReturnDirections(boolean returnManeuvers)
	{
		((RouteParameters) this._params).setReturnDirections(returnManeuvers);
	}

	/**
	 * @param returnPaths
	 *            indicates whether to return the routes computed for the
	 *            analysis.
	 */
	public void setReturnRoutes(boolean returnPaths)
	{
		((RouteParameters) this._params).setReturnRoutes(returnPaths);
	}

	/**
	 * @param returnServiceAreaStops
	 *            indicates whether to return the stops loaded for the analysis.
	 */
	public void setReturnStops(boolean returnServiceAreaStops)
	{
		((RouteParameters) this._params).setReturnStops(returnServiceAreaStops);
	}

	/**
	 * @param startTime
	 *            the time that the underlying solving function uses as the
	 *            start when calculating the routes.
	 */
	public void setStartTime(Long startTime)
	{
		((RouteParameters) this._params).setStartTime(startTime);
	}

	/**
	 * Finalized stops of the route analysis.
	 */
	public void setStops(NAFeatures stops)
	{
		((RouteParameters) this._params).setStops(stops);
	}

	/**
	 * @param useTimeWindows
	 *            indicates whether stops with time windows are to respect the
	 *            time window constraints.
	 */
	public void setUseTimeWindows(Boolean useTimeWindows)
	{
		((RouteParameters) this._params).setUseTimeWindows(useTimeWindows);
	}
}
