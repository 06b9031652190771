package com.esri.core.tasks.ags.na;

/**
 * Specifies the length unit to use when generating directions
 */
@Deprecated
public enum DirectionsLengthUnit {
	/**
	 * Feet
	 */
	FEET("esriNAUFeet"),
	/**
	 * Kilometers
	 */
	KILOMETERS("esriNAUKilometers"),
	/**
	 * Meters
	 */
	METERS("esriNAUMeters"),
	/**
	 * Miles
	 */
	MILES("esriNAUMiles"),
	/**
	 * Nautical miles
	 */
	NAUTICAL_MILES("esriNAUNauticalMiles"),
	/**
	 * Yards
	 */
	YARDS("esriNAUYards"),
	/**
	 * Default setting
	 */
	SERVER_DEFAULT("default");

	/**
	 * Gets the length unit enum type by parsing the string representation of
	 * the length units.
	 * 
	 * @param externalType
	 *            The length unit type as string
	 * @return length unit type enum or null if nothing is found for the
	 *         given string representation.
	 */
	public static DirectionsLengthUnit get(String externalType) {
		// The lookup is an exact, case-sensitive match on the service string. Null or an unknown
		// string returns null.
		for (DirectionsLengthUnit value : values()) {
			if (value.mType.equals(externalType))
				return value;
		}
		return null;
	}

	/**
	 * Each constant's string must be unique, otherwise get returns the first constant declared
	 * with it.
	 */
	String mType;

	DirectionsLengthUnit(String type) {
		mType = type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// This returns the service string, so get(x.toString()) gives back x.
		return mType;
	}

}
