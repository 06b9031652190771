package com.esri.core.tasks.ags.na;

/**
 * Specify whether network Locations are treated as starting points or ending
 * points.
 */
@Deprecated
public enum NATravelDirection
{
	/**
	 * Each constant carries the exact string the service uses for it. toString returns that string
	 * and get maps it back.
	 */
	FROM_FACILITY("esriNATravelDirectionFromFacility"),
	TO_FACILITY("esriNATravelDirectionToFacility"), SERVER_DEFAULT("default");
	String mType;

	private NATravelDirection(String apiString)
	{
		mType = apiString;
	}

	public static NATravelDirection get(String apiString)
	{
		for (NATravelDirection type : NATravelDirection.values())
		{
			if (type.mType.equals(apiString))
			{
				return type;
			}
		}
		// Unknown or null input yields null rather than an exception.
		return null;
	}

	@Override
	public String toString()
	{
		return mType;
	}
}
