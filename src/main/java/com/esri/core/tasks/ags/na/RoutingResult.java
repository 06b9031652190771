/*
 * Builds a routing result from a solve response read with a Jackson parser. fromJson walks the
 * top-level fields once. "directions" entries become Route objects keyed by routeId, "routes"
 * graphics go into a temporary list, and stops, barriers and messages are stored directly. Once
 * the whole object is read, each route graphic is attached to the Route whose routeId equals its
 * ObjectID. If no directions were parsed, one bare Route is made per graphic instead.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Contains all the results from the Routing Task: routes, stops, barriers,
 * messages.
 */
@Deprecated
public class RoutingResult extends NAResult
{

	/**
	 * Filled only by fromJson. When directions exist, the order follows the HashMap's values;
	 * otherwise it follows the order of the route graphics.
	 */
	private List routes = new ArrayList();

	private FeatureSet stops = null;

	public static RoutingResult fromJson(JsonParser jp)
			throws JsonParseException
	{
		RoutingResult routingResult = null;
		// Input that does not start with an object yields null, not an empty result.
		if (!JsonUtil.isStartObject(jp))
			return routingResult;

		routingResult = new RoutingResult();

		// Keys are the boxed routeId; a later route with the same routeId replaces the earlier
		// one.
		Map directions = new HashMap();
		List tempRouteList = new ArrayList();
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String name = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

			if ("directions".equals(name))
			{
				if (jp.getCurrentToken() == JsonToken.START_ARRAY)
				{
					while (jp.nextToken() != JsonToken.END_ARRAY)
					{
						// start parsing a route.
						Route route = new Route();

						// The outer loop's nextToken has landed on this route's START_OBJECT, so
						// this loop reads fields up to its matching END_OBJECT.
						while (jp.nextToken() != JsonToken.END_OBJECT)
						{
							String fieldname = jp.getCurrentName();
							jp.nextToken();
							if ("routeId".equals(fieldname))
							{
								route.routeID = jp.getIntValue();
							} else if ("routeName".equals(fieldname))
							{
								route.routeName = jp.getText();
							} else if ("summary".equals(fieldname))
							{
								if (jp.getCurrentToken() == JsonToken.START_OBJECT)
								{
									while (jp.nextToken() != JsonToken.END_OBJECT)
									{
										fieldname = jp.getCurrentName();

										jp.nextToken();
										if ("totalLength".equals(fieldname))
										{
											route.totalLength = jp
													.getDoubleValue();
										} else if ("totalTime"
												.equals(fieldname))
										{
											route.totalTime = jp
													.getDoubleValue();
										} else if ("totalDriveTime"
												.equals(fieldname))
										{
											route.totalDriveTime = jp
													.getDoubleValue();
										} else if ("envelope"
												.equals(fieldname))
										{
											if (jp.getCurrentToken() == JsonToken.START_OBJECT)
											{
												// The envelope JSON is parsed as a general geometry
												// and cast to Envelope.
												route.envelope = (Envelope) GeometryEngine
														.jsonToGeometry(jp)
														.getGeometry();
											}
										}
									}
								}
							} else if ("features".equals(fieldname))
							{
								if (jp.getCurrentToken() == JsonToken.START_ARRAY)
								{
									while (jp.nextToken() != JsonToken.END_ARRAY)
									{

										// Each step lands on a feature's START_OBJECT, which
										// fromJson consumes through its END_OBJECT, so the next
										// nextToken moves to the following feature or to
										// END_ARRAY.
										RoutingDirection direction = RoutingDirection
												.fromJson(jp);
										route.routingDirections.add(direction);
									}
								}
							}
						}
						directions.put(route.routeID, route);
					}
				}
			}

			else if ("routes".equals(name))
			{
				// The graphics are only collected here; the join waits until every field is read,
				// so it works whichever of "routes" and "directions" comes first.
				FeatureSet fs = FeatureSet.fromJson(jp, false, -1);
				Graphic[] graphics = fs.getGraphics();
				for (Graphic rts : graphics)
					tempRouteList.add(rts);
			} else if ("stops".equals(name))
			{
				routingResult.stops = FeatureSet.fromJson(jp, false, -1);
			} else if ("barriers".equals(name))
			{
				routingResult.pointBarriers = FeatureSet
						.fromJson(jp, false, -1);
			} else if ("polylineBarriers".equals(name))
			{
				routingResult.polylineBarriers = FeatureSet.fromJson(jp, false,
						-1);
			} else if ("polygonBarriers".equals(name))
			{
				routingResult.polygonBarriers = FeatureSet.fromJson(jp, false,
						-1);
			} else if ("messages".equals(name))
			{
				if (jp.getCurrentToken() == JsonToken.START_ARRAY)
				{
					// The inherited messages list is replaced only when the value is an array.
					routingResult.messages = new ArrayList();
					while (jp.nextToken() != JsonToken.END_ARRAY)
					{
						routingResult.messages.add(NAMessage.fromJson(jp));
					}
				}
			} else
			{
				jp.skipChildren();
			}
		}

		if (!directions.isEmpty())
		{
			Iterator it = tempRouteList.iterator();
			while (it.hasNext())
			{
				Graphic routeGraphic = (Graphic) it.next();
				// The ObjectID attribute is unboxed to int and used as the key. For example, a
				// graphic with ObjectID 2 is attached to the Route parsed with routeId 2.
				int objectID = (Integer) routeGraphic.getAttributeValue("ObjectID");
				Route route = (Route) directions.get(objectID);
				route.route = routeGraphic;
			}

			routingResult.routes.addAll(directions.values());
		} else
		{
			// Without directions, each graphic becomes its own Route, whose ID, name, totals and
			// directions keep their defaults.
			Iterator it = tempRouteList.iterator();
			while (it.hasNext())
			{
				Graphic routeGraphic = (Graphic) it.next();
				Route route = new Route();
				route.route = routeGraphic;
				routingResult.routes.add(route);
			}
		}

		return routingResult;
	}

	public List getRoutes()
	{
		// The copy is shallow: the Route objects are shared with this result.
		return new ArrayList(this.routes);
	}

	public FeatureSet getStops()
	{

		if (stops == null)
			return null;
		// Only the stored graphics and spatial reference are placed in the returned set.
		FeatureSet fs = new FeatureSet();
		fs.setGraphics(stops.getGraphics());
		fs.setSpatialReference(stops.getSpatialReference());
		return fs;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int hash = 1;
		hash = hash * prime;
		// Only the routes and stops take part; the inherited barriers and messages affect neither
		// hashCode nor equals.
		hash += routes == null ? 0 : routes.hashCode();
		hash = hash * prime;
		hash += stops == null ? 0 : stops.hashCode();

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
		RoutingResult other = (RoutingResult) obj;

		if (routes == null)
		{
			if (other.routes != null)
				return false;
		} else if (!routes.equals(other.routes))
			return false;
		if (stops == null)
		{
			if (other.stops != null)
				return false;
		} else if (!stops.equals(other.stops))
			return false;

		return true;
	}

	@Override
	public String toString()
	{
		// At most the first three routes are listed; with five routes, only the routes at indices
		// 0 to 2 are printed.
		return "RoutingResult [routes="
				+ (routes != null ? routes.subList(0,
						Math.min(routes.size(), 3)) : null) + ", stops="
				+ stops + "]";
	}
}
