package com.esri.core.tasks.ags.na;

/**
 * Enumeration for specifying the directions string type of a
 * {@link DirectionsString}.
 * 
 * @see DirectionsString
 * @see RoutingDirection
 */
@Deprecated
public enum DirectionsStringType {
	/* Directions strings */
	/**
	 * The string provides a general direction about which way to go.
	 */
	GENERAL("esriDSTGeneral"),
	/**
	 * The string indicates when the direction path starts.
	 */
	DEPART("esriDSTDepart"),
	/**
	 * The string indicates arrival at the last stop.
	 */
	ARRIVE("esriDSTArrive"),
	/**
	 * The string provides the length of the direction.
	 */
	LENGTH("esriDSTLength"),
	/**
	 * The string provides the drive time of the direction.
	 */
	TIME("esriDSTTime"),

	/* Miscellaneous direction strings */
	/**
	 * The string provides a summary of the entire routing procedure.
	 */
	SUMMARY("esriDSTSummary"),
	/**
	 * The string provides the time window during which the route can be visited.
	 */
	TIME_WINDOW("esriDSTTimeWindow"),
	/**
	 * The string indicates the violation time.
	 */
	VIOLATION_TIME("esriDSTViolationTime"),
	/**
	 * The string indicates the wait time (for multiple stops).
	 */
	WAIT_TIME("esriDSTWaitTime"),
	/**
	 * The string indicates service time.
	 */
	SERVICE_TIME("esriDSTServiceTime"),
	/**
	 * The string indicates the estimated arrival time for a stop.
	 */
	ESTIMATED_ARRIVAL_TIME("esriDSTEstimatedArrivalTime"),
	/**
	 * The string indicates the cumulative length.
	 */
	CUMULATIVE_LENGTH("esriDSTCumulativeLength"),

	/* Maneuver information */
	/**
	 * The string provides the name of the street to follow.
	 */
	STREET_NAME("esriDSTStreetName"),
	/**
	 * The string provides an alternative name (number or micro guide) of the
	 * street to follow.
	 */
	ALT_NAME("esriDSTAltName"),
	/**
	 * The string provides branch information.
	 */
	BRANCH("esriDSTBranch"),
	/**
	 * The string provides the value of the 'toward' attribute.
	 */
	TOWARD("esriDSTToward"),
	/**
	 * The string provides the name of the cross street.
	 */
	CROSS_STREET("esriDSTCrossStreet"),
	/**
	 * The string provides highway exit information.
	 */
	EXIT("esriDSTExit");

	/**
	 * Gets the string type enum value by parsing the string representation
	 * of the directions string type.
	 * 
	 * @param val
	 *            The directions string type as string
	 * @return directions string type enum or <code>null</code>
	 */
	public static DirectionsStringType fromString(String val) {
		// The match is exact and case-sensitive against the service string. Null or an
		// unrecognised string yields null, so callers must handle a missing type.
		for (DirectionsStringType value : values()) {
			if (value.mValue.equals(val))
				return value;
		}
		return null;
	}

	/**
	 * This holds the service string. toString returns it, so fromString(x.toString()) gives x
	 * back. The strings must stay distinct, because the first match wins.
	 */
	String mValue;

	/**
	 * Constructor.
	 * 
	 * @param type
	 */
	DirectionsStringType(String type) {
		mValue = type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// This returns the service string, not the constant name, so name() and toString() differ
		// for every constant.
		return mValue;
	}

}
