/*
 * Reads one direction feature from a Jackson token stream and keeps its attribute values, its
 * compressed geometry text and its typed direction strings. fromJson expects the parser on the
 * feature's START_OBJECT and stops on the matching END_OBJECT, so a caller looping over a features
 * array can simply call nextToken again. The geometry is decoded only when getGeometry is first
 * called and is then cached. equals and hashCode use the parsed fields but never the decoded
 * geometry.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Geometry;
import com.esri.core.internal.util.CompressedGeometryUtil;
import com.esri.core.internal.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents one individual direction (e.g. "turn left"). There is potentially
 * a series of these in a Route.
 */
@Deprecated
public class RoutingDirection
{
	private double length;
	private double time;
	private String text;
	private long eta;
	private RoutingManeuver maneuver;
	/**
	 * Cache for getGeometry, rebuilt from compressedGeometry on demand; being transient, it is not
	 * written by Java serialization.
	 */
	private transient Geometry geometry = null;
	private String compressedGeometry;
	/**
	 * Stays null until a "strings" field is read; after that it is a list, even when the value is
	 * an empty array or not an array.
	 */
	private List directionsStrings;

	public static RoutingDirection fromJson(JsonParser jp)
			throws JsonParseException
	{

		// Returns null when the parser is not on a START_OBJECT; RoutingResult adds such a null to
		// the route's directions list as is.
		RoutingDirection direction = null;
		if (JsonUtil.isStartObject(jp))
		{
			direction = new RoutingDirection();

			while (jp.nextToken() != JsonToken.END_OBJECT)
			{
				String name = jp.getCurrentName();

				// After this call the current token is the field's value: scalars are read
				// directly, and containers are either descended into or skipped below.
				jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

				if ("attributes".equals(name))
				{
					if (jp.getCurrentToken() == JsonToken.START_OBJECT)
					{
						// attributes has no array.
						while (jp.nextToken() != JsonToken.END_OBJECT)
						{
							String attributeName = jp.getCurrentName();
							jp.nextToken();
							// Unrecognized attribute names are ignored, and their scalar value has
							// already been consumed by the nextToken above.
							if ("length".equals(attributeName))
							{
								direction.length = jp.getDoubleValue();
							} else if ("time".equals(attributeName))
							{
								direction.time = jp.getDoubleValue();
							} else if ("text".equals(attributeName))
							{
								direction.text = jp.getText();
							} else if ("ETA".equals(attributeName))
							{
								direction.eta = jp.getLongValue();
							} else if ("maneuverType".equals(attributeName))
							{
								// fromString returns null for a code it does not know, so maneuver
								// can be null even when maneuverType is present.
								direction.maneuver = RoutingManeuver
										.fromString(jp.getText());
							}
						}
					}
				} else if ("compressedGeometry".equals(name))
				{
					direction.compressedGeometry = jp.getText();
				} else if ("strings".equals(name))
				{
					direction.directionsStrings = new ArrayList();
					if (jp.getCurrentToken() == JsonToken.START_ARRAY)
					{
						while (jp.nextToken() != JsonToken.END_ARRAY)
						{
							if (jp.getCurrentToken() == JsonToken.START_OBJECT)
							{
								String string = null;
								String stringType = null;
								while (jp.nextToken() != JsonToken.END_OBJECT)
								{
									String stringName = jp.getCurrentName();
									jp.nextToken();
									if ("string".equals(stringName))
									{
										string = jp.getText();
									} else if ("stringType".equals(stringName))
									{
										stringType = jp.getText();
									}
								}
								// An entry is kept only when both the text and its type are
								// present and non-blank; for example, a string of "  " is dropped
								// silently. Kept entries stay in array order.
								if (stringType != null
										&& stringType.trim().length() != 0
										&& string != null
										&& string.trim().length() != 0)
									direction.directionsStrings
											.add(new DirectionsString(
													DirectionsStringType
															.fromString(stringType),
													string));
							}
						}
					}
				} else
				{
					// skipChildren passes over a whole object or array and does nothing for a
					// scalar, so the loop resumes at the next field name.
					jp.skipChildren();
				}

			}

		}
		return direction;

	}

	public List getDirectionsStrings()
	{
		return directionsStrings;
	}

	public long getEta()
	{
		return eta;
	}

	public Geometry getGeometry()
	{
		// Only the first call decodes, and later calls return the cached value; if decompress
		// yields null, the decoding repeats on every call.
		if (geometry == null)
		{
			geometry = CompressedGeometryUtil.decompress(compressedGeometry);
		}

		return geometry;
	}

	public double getLength()
	{
		return length;
	}

	public RoutingManeuver getManeuver()
	{
		return maneuver;
	}

	public String getText()
	{
		return text;
	}

	public double getTime()
	{
		return time;
	}

	/**
	 * convenient toString method for debugging.
	 * 
	 */
	@Override
	public String toString()
	{
		// The decoded geometry is not printed; the compressed text appears as is.
		return "RoutingDirection [length=" + length + ", time=" + time
				+ ", text=" + text + ", eta=" + eta + ", maneuver=" + maneuver
				+ ", compressedGeometry=" + compressedGeometry
				+ ", directionsStrings=" + directionsStrings + "]";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int hash = 1;
		hash = hash * prime;
		hash += compressedGeometry == null ? 0 : compressedGeometry.hashCode();
		hash = hash * prime;
		hash += directionsStrings == null ? 0 : directionsStrings.hashCode();
		hash = hash * prime;
		// The long ETA is folded into 32 bits by XOR of its high and low halves.
		hash += (int) (eta ^ (eta >>> 32));
		long temp = Double.doubleToLongBits(length);
		hash = hash * prime;
		hash += (int) (temp ^ (temp >>> 32));
		hash = hash * prime;
		hash += (maneuver == null) ? 0 : maneuver.hashCode();
		hash = hash * prime;
		hash += (text == null) ? 0 : text.hashCode();
		temp = Double.doubleToLongBits(time);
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
		RoutingDirection other = (RoutingDirection) obj;
		// Two directions with equal compressed text compare equal whether or not either has
		// decoded its geometry yet.
		if (compressedGeometry == null)
		{
			if (other.compressedGeometry != null)
				return false;
		} else if (!compressedGeometry.equals(other.compressedGeometry))
			return false;
		if (directionsStrings == null)
		{
			if (other.directionsStrings != null)
				return false;
		} else if (!directionsStrings.equals(other.directionsStrings))
			return false;
		if (eta != other.eta)
			return false;
		if (Double.doubleToLongBits(length) != Double
				.doubleToLongBits(other.length))
			return false;
		if (maneuver == null)
		{
			if (other.maneuver != null)
				return false;
		} else if (!maneuver.equals(other.maneuver))
			return false;
		if (text == null)
		{
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (Double.doubleToLongBits(time) != Double.doubleToLongBits(other.time))
			return false;
		return true;
	}

}
