package com.esri.core.tasks.ags.na;

/**
 * Enumeration specifying the level of detail that should be provided in the
 * solve results.
 */
@Deprecated
public enum DirectionsOutputType {
	/**
	 * Returns a complete set of directions including all elements of standard,
	 * such as formatted directions strings for each maneuver, and all
	 * directions events.
	 */
	COMPLETE("esriDOTComplete"),
	/**
	 * Returns a complete set of directions as defined by the value COMPLETE
	 * without directions events.
	 */
	COMPLETE_NO_EVENTS("esriDOTCompleteNoEvents"),
	/**
	 * Returns enough information for a client to construct its own directions
	 * from the returned attributes. This includes the maneuver type (mnv_type
	 * field in OutDirections), but does not include strings such as STREET_NAME.
	 * This contrasts with STANDARD, which returns a complete set of directions
	 * that includes preformatted direction strings that are ready for display.
	 * Although this limits the ability of the service to provide a fully
	 * formatted, detailed set of directions, it is recommended when servicing
	 * multiple locales or for a client who wants to generate directions
	 * language strings in a client language of choice.
	 */
	INSTRUCTIONS_ONLY("esriDOTInstructionsOnly"),
	/**
	 * Returns a standard set of directions that includes geometry, a basic set
	 * of attributes, and a full set of formatted directions strings for each
	 * maneuver.
	 */
	STANDARD("esriDOTStandard"),
	/**
	 * Returns a route that summarizes the properties of the entire route, such
	 * as length, deviation from the optimal route, and total time.
	 */
	SUMMARY_ONLY("esriDOTSummaryOnly");

	/**
	 * Gets the enum value by parsing the string representation
	 * of the directions type.
	 * 
	 * @param externalType
	 *            The directions type as string
	 * @return Directions output type enum or null if nothing is found for the
	 *         given string representation.
	 */
	public static DirectionsOutputType get(String externalType) {
		// The lookup is an exact, case-sensitive match on the service string. Null or an unknown
		// string returns null rather than throwing.
		for (DirectionsOutputType value : values()) {
			if (value.mType.equals(externalType))
				return value;
		}
		return null;
	}

	/**
	 * Each constant's string must stay distinct, because get returns the first constant whose
	 * string matches.
	 */
	String mType;

	DirectionsOutputType(String type) {
		mType = type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// This returns the service string rather than the constant name, so get(x.toString())
		// yields x again.
		return mType;
	}

}
