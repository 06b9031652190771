/*
 * Maps each maneuver type code found in routing direction JSON to an enum constant, one code per
 * constant. fromString searches all constants in order, compares the code case-sensitively, and
 * returns null for an unknown or null code. toString gives the code back, so a parsed constant
 * prints as the same text it was read from.
 */
package com.esri.core.tasks.ags.na;

/**
 * Maneuver types for each routing direction.
 */
@Deprecated
public enum RoutingManeuver
{
	UNKNOWN("esriDMTUnknown"), STOP("esriDMTStop"), STRAIGHT("esriDMTStraight"), BEAR_LEFT(
			"esriDMTBearLeft"), BEAR_RIGHT("esriDMTBearRight"), TURN_LEFT(
			"esriDMTTurnLeft"), TURN_RIGHT("esriDMTTurnRight"), SHARP_LEFT(
			"esriDMTSharpLeft"), SHARP_RIGHT("esriDMTSharpRight"), U_TURN(
			"esriDMTUTurn"), FERRY("esriDMTFerry"), ROUNDABOUT(
			"esriDMTRoundabout"), HIGHWAY_MERGE("esriDMTHighwayMerge"), HIGHWAY_EXIT(
			"esriDMTHighwayExit"), HIGHWAY_CHANGE("esriDMTHighwayChange"), FORK_CENTER(
			"esriDMTForkCenter"), FORK_LEFT("esriDMTForkLeft"), FORK_RIGHT(
			"esriDMTForkRight"), DEPART("esriDMTDepart"), TRIP_ITEM(
			"esriDMTTripItem"), END_OF_FERRY("esriDMTEndOfFerry"), RAMP_RIGHT(
			"esriDMTRampRight"), RAMP_LEFT("esriDMTRampLeft"), TURN_LEFT_RIGHT(
			"esriDMTTurnLeftRight"), TURN_RIGHT_LEFT("esriDMTTurnRightLeft"), TURN_RIGHT_RIGHT(
			"esriDMTTurnRightRight"), TURN_LEFT_LEFT("esriDMTTurnLeftLeft"), PEDESTRIAN_RAMP(
			"esriDMTPedestrianRamp"), ELEVATOR("esriDMTElevator"), ESCALATOR(
			"esriDMTEscalator"), STAIRS("esriDMTStairs"), DOOR_PASSAGE(
			"esriDMTDoorPassage");

	String mValue;

	private RoutingManeuver(String value)
	{
		mValue = value;
	}

	public static RoutingManeuver fromString(String maneuver)
	{
		for (RoutingManeuver state : RoutingManeuver.values())
		{
			// equals is called on the stored code, so a null argument simply fails to match
			// instead of throwing.
			if (state.mValue.equals(maneuver))
			{
				return state;
			}
		}

		return null;
	}

	@Override
	public String toString()
	{
		return mValue;
	}
}
