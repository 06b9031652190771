/*
 * Holds one solved route: its summary values, its route graphic and its ordered routing
 * directions. The fields are package-visible and have no setters; RoutingResult.fromJson fills
 * them while it parses a response. Getters return the stored values, except the directions list,
 * which is copied first. equals and hashCode cover every field, and they compare the directions
 * list element by element.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Envelope;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single route.
 */
@Deprecated
public class Route
{
	/**
	 * RoutingResult matches this against the route graphic's ObjectID attribute to attach the
	 * graphic; it stays 0 when the response has no routeId.
	 */
	int routeID;
	String routeName;
	Envelope envelope;
	double totalLength;
	double totalTime;
	double totalDriveTime;
	Graphic route;
	// list of routing directions for a route.
	List routingDirections = new ArrayList();

	public Envelope getEnvelope()
	{
		return envelope;
	}

	public Graphic getRoute()
	{
		return route;
	}

	public int getRouteID()
	{
		return routeID;
	}

	public String getRouteName()
	{
		return routeName;
	}

	public List getRoutingDirections()
	{
		// The copy is shallow: adding or removing items changes only the caller's list, while the
		// RoutingDirection objects inside are shared with this route.
		return new ArrayList(routingDirections);
	}

	public double getTotalDriveTime()
	{
		return totalDriveTime;
	}

	public double getTotalLength()
	{
		return totalLength;
	}

	public double getTotalTime()
	{
		return totalTime;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int hash = 1;
		hash = hash * prime;
		hash += (envelope == null) ? 0 : envelope.hashCode();
		hash = hash * prime;
		hash += (route == null) ? 0 : route.hashCode();
		hash = hash * prime;
		hash += routeID;

		hash = hash * prime;
		hash += (routeName == null) ? 0 : routeName.hashCode();
		hash = hash * prime;
		hash += (routingDirections == null) ? 0 : routingDirections.hashCode();

		// Each double is hashed from its bit pattern folded to 32 bits, the same bits equals
		// compares, so NaN matches NaN but 0.0 and -0.0 differ.
		long temp = Double.doubleToLongBits(totalDriveTime);
		hash = hash * prime;
		hash += (int) (temp ^ (temp >>> 32));

		temp = Double.doubleToLongBits(totalLength);
		hash = hash * prime;
		hash += (int) (temp ^ (temp >>> 32));

		temp = Double.doubleToLongBits(totalTime);
		hash = hash * prime;
		hash += (int) (temp ^ (temp >>> 32));

		return hash;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Route other = (Route) obj;

		if (envelope == null)
		{
			if (other.envelope != null)
				return false;
		} else if (!envelope.equals(other.envelope))
			return false;

		if (route == null)
		{
			if (other.route != null)
				return false;
		} else if (!route.equals(other.route))
			return false;

		if (routeID != other.routeID)
			return false;

		if (routeName == null)
		{
			if (other.routeName != null)
				return false;
		} else if (!routeName.equals(other.routeName))
			return false;

		if (routingDirections == null)
		{
			if (other.routingDirections != null)
				return false;
		} else if (!routingDirections.equals(other.routingDirections))
			return false;

		if (Double.doubleToLongBits(totalDriveTime) != Double
				.doubleToLongBits(other.totalDriveTime))
			return false;

		if (Double.doubleToLongBits(totalLength) != Double
				.doubleToLongBits(other.totalLength))
			return false;

		if (Double.doubleToLongBits(totalTime) != Double
				.doubleToLongBits(other.totalTime))
			return false;

		return true;
	}

	@Override
	public String toString()
	{
		// Only the name, length and time are printed; the ID, envelope, graphic and directions are
		// left out.
		return "Route [Name=" + routeName + ", Length=" + totalLength
				+ ", Time=" + totalTime + "]";
	}

}
