/*
 * Builds a closest facility result from a JSON solve response and exposes copies of its parts.
 * fromJson walks the top-level fields of the response. Entries under "directions" become Route
 * objects keyed by routeId, and "routes" graphics are held aside. Facilities, incidents, the three
 * kinds of barriers and the messages go into their own fields. After the whole object is read,
 * each route graphic is attached to its directions Route by ObjectID. equals and hashCode extend
 * the base comparison with facilities, incidents and routes.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.JsonUtils;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Contains the result of a closest facility solve.
 */
@Deprecated
public class ClosestFacilityResult extends NAResult {

	/**
	 * Creates from a JsonParser
	 */
	public static ClosestFacilityResult fromJson(JsonParser jp)
			throws JsonParseException {
		// Stays null when JsonUtils.isPresent reports no value, so callers get null rather than an
		// empty result.
		ClosestFacilityResult closestFacilityResult = null;
		try {
		if (JsonUtils.isPresent(jp)) {
			closestFacilityResult = new ClosestFacilityResult();
			// Holds Routes keyed by routeId from the directions array. A later entry with the same
			// routeId replaces the earlier one when it is put.
			HashMap<Integer, Route> routeAttributes = new HashMap<Integer, Route>();
			// Collected separately because "routes" may come before or after "directions" in the
			// JSON. Matching therefore waits until all fields are read.
			List<Graphic> routeGeoms = new ArrayList<Graphic>();
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String fieldname = jp.getCurrentName();
				// Moves from the field name onto its value, so each branch below starts on the
				// value token.
				jp.nextToken();

				if ("directions".equals(fieldname)) {
					if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
						while (jp.nextToken() != JsonToken.END_ARRAY) {
							Route rt = new Route();
							// Iterate fields
							while (jp.nextToken() != JsonToken.END_OBJECT) {
								fieldname = jp.getCurrentName();
								jp.nextToken();

								if ("routeId".equals(fieldname)) {
									rt.routeID = jp.getIntValue();
								} else if ("routeName".equals(fieldname)) {
									rt.routeName = jp.getText();
								} else if ("summary".equals(fieldname)) {
									if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
										while (jp.nextToken() != JsonToken.END_OBJECT) {
											fieldname = jp.getCurrentName();
											jp.nextToken();
											if ("totalLength".equals(fieldname))
												rt.totalLength = jp
														.getDoubleValue();
											else if ("totalTime"
													.equals(fieldname))
												rt.totalTime = jp
														.getDoubleValue();
											else if ("totalDriveTime"
													.equals(fieldname))
												rt.totalDriveTime = jp
														.getDoubleValue();
											else if ("envelope"
													.equals(fieldname)
													&& jp.getCurrentToken() == JsonToken.START_OBJECT) {
												// The envelope object is parsed as a geometry and
												// cast to Envelope.
												rt.envelope = (Envelope) GeometryEngine
														.jsonToGeometry(jp)
														.getGeometry();
											}
										}
									}
								} else if ("features".equals(fieldname)
										&& jp.getCurrentToken() == JsonToken.START_ARRAY) {
									while (jp.nextToken() != JsonToken.END_ARRAY) {
										// Each element of the features array becomes a
										// RoutingDirection, appended in array order.
										rt.routingDirections.add(RoutingDirection
												.fromJson(jp));
									}
								}
							}
							routeAttributes.put(rt.routeID, rt);
						}
					}
				} else if ("routes".equals(fieldname)) {
					// The graphics are only kept here. Each one is turned into or attached to a
					// Route after the loop.
					FeatureSet routesFS = FeatureSet.fromJson(jp, false, -1);
					Graphic[] routeGraphics = routesFS.getGraphics();
					for (Graphic route : routeGraphics) {
						routeGeoms.add(route);
					}
				} else if ("facilities".equals(fieldname)) {
					closestFacilityResult.facilities = FeatureSet.fromJson(jp, false, -1);
				} else if ("incidents".equals(fieldname)) {
					closestFacilityResult.incidents = FeatureSet.fromJson(jp, false, -1);
				} else if ("barriers".equals(fieldname)) {
					closestFacilityResult.pointBarriers = FeatureSet.fromJson(jp, false, -1);
				} else if ("polylineBarriers".equals(fieldname)) {
					closestFacilityResult.polylineBarriers = FeatureSet.fromJson(jp, false, -1);
				} else if ("polygonBarriers".equals(fieldname)) {
					closestFacilityResult.polygonBarriers = FeatureSet.fromJson(jp, false, -1);
				} else if ("messages".equals(fieldname)) {
					if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
						closestFacilityResult.messages = new ArrayList<NAMessage>();
						while (jp.nextToken() != JsonToken.END_ARRAY) {
							closestFacilityResult.messages.add(NAMessage
									.fromJson(jp));
						}
					}
				} else {
					// Steps over the whole value of an unrecognised field, including nested
					// objects or arrays, so the loop resumes at the next field name.
					jp.skipChildren();
				}
			}

			// Attach route geometries to the directions by object id
			if (!routeAttributes.isEmpty()) {
				for (Graphic route : routeGeoms) {
					// Every route graphic needs an Integer "ObjectID" attribute equal to a parsed
					// routeId. For example, the graphic with ObjectID 2 becomes the geometry of
					// the Route whose routeId is 2.
					routeAttributes.get(
							(Integer) route.getAttributeValue("ObjectID")).route = route;
				}
				// Routes are added in HashMap value order, which need not match the order of the
				// directions array.
				closestFacilityResult.routes.addAll(routeAttributes.values());
			} else {
				for (Graphic route : routeGeoms) {
					// Without directions, each graphic is wrapped in its own Route that carries
					// only the geometry.
					Route rt = new Route();
					rt.route = route;
					closestFacilityResult.routes.add(rt);
				}
			}
		}
		} catch (JsonParseException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// JsonParseException and runtime exceptions pass through unchanged. Any other
			// exception, such as an IOException from the parser, is wrapped with the parser's
			// current location.
			throw new JsonParseException(e.getMessage(), jp.getCurrentLocation(), e);
		}
		return closestFacilityResult;
	}

	private FeatureSet facilities = null;
	private FeatureSet incidents = null;
	/**
	 * A raw list holding Route objects, filled only by fromJson.
	 */
	private List routes = new ArrayList();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.esri.core.tasks.ags.na.NAResult#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Fields inherited from NAResult are compared before this class's own fields.
		if (!super.equals(o))
			return false;
		if (getClass() != o.getClass())
			return false;
		ClosestFacilityResult other = (ClosestFacilityResult) o;
		if (facilities == null) {
			if (other.facilities != null)
				return false;
		} else if (!facilities.equals(other.facilities))
			return false;
		if (incidents == null) {
			if (other.incidents != null)
				return false;
		} else if (!incidents.equals(other.incidents))
			return false;
		if (routes == null) {
			if (other.routes != null)
				return false;
		} else if (!routes.equals(other.routes))
			return false;
		return true;
	}

	public FeatureSet getFacilities() {
		FeatureSet out = null;
		if (facilities == null) {
			out = null;
		} else {
			// Gives a new FeatureSet that carries only the graphics and spatial reference of the
			// stored one. Replacing its contents leaves this result unchanged.
			out = new FeatureSet();
			out.setGraphics(facilities.getGraphics());
			out.setSpatialReference(facilities.getSpatialReference());
		}
		return out;
	}

	public FeatureSet getIncidents() {
		FeatureSet out = null;
		if (incidents == null) {
			out = null;
		} else {
			out = new FeatureSet();
			out.setGraphics(incidents.getGraphics());
			out.setSpatialReference(incidents.getSpatialReference());
		}
		return out;
	}

	public List getRoutes() {
		// A new list holding the same Route references, so adding or removing items does not
		// change this result.
		return new ArrayList(routes);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.esri.core.tasks.ags.na.NAResult#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the base hash, then folds in each field with 31, in the same order as
		// equals.
		int result = super.hashCode();
		result = prime * result
				+ ((facilities == null) ? 0 : facilities.hashCode());
		result = prime * result
				+ ((incidents == null) ? 0 : incidents.hashCode());
		result = prime * result + ((routes == null) ? 0 : routes.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Only facilities are shown. Incidents, routes and the inherited fields are left out.
		return "ClosestFacilityResult [Facilities=" + facilities + "]";
	}
}
