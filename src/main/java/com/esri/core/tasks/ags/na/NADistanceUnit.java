package com.esri.core.tasks.ags.na;

/**
 * Specifies the length units
 */
@Deprecated
public enum NADistanceUnit {
	/**
	 * Unknown units
	 */
	UNKNOWN("esriUnknownUnits"),
	/**
	 * Centimeters
	 */
	CENTIMETERS("esriNAUCentimeters"),
	/**
	 * Decimal degrees
	 */
	DECIMAL_DEGREES("esriNAUDecimalDegrees"),
	/**
	 * Decimeters
	 */
	DECIMETERS("esriNAUDecimeters"),
	/**
	 * Feet
	 */
	FEET("esriNAUFeet"),
	/**
	 * Inches
	 */
	INCHES("esriNAUInches"),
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
	 * Millimeters
	 */
	MILLIMETERS("esriNAUMillimeters"),
	/**
	 * Nautical miles
	 */
	NAUTICAL_MILES("esriNAUNauticalMiles"),
	/**
	 * Points
	 */
	POINTS("esriNAUPoints"),
	/**
	 * Yards
	 */
	YARDS("esriNAUYards"),
	/**
	 * Default setting
	 */
	SERVER_DEFAULT("default");

	/**
	 * Gets the units enum type by parsing the string representation of the
	 * distance units.
	 * 
	 * @param externalType
	 *            The units as string
	 * @return distance unit enum or null if nothing is found for the
	 *         given string representation.
	 */
	public static NADistanceUnit get(String externalType) {
		// The lookup is an exact, case-sensitive match, and null or an unknown string returns
		// null. Several strings here equal those in DirectionsLengthUnit, but each get searches
		// only its own enum.
		for (NADistanceUnit value : values()) {
			if (value.mType.equals(externalType))
				return value;
		}
		return null;
	}

	/**
	 * Each string must be unique within this enum, because get returns the first constant that
	 * matches.
	 */
	String mType;

	NADistanceUnit(String type) {
		mType = type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// This returns the service string, so get(x.toString()) yields x.
		return mType;
	}

}
