/*
 * Exposes the inputs of a closest facility solve through a thin wrapper. The constructor stores an
 * internal routing parameters object in the inherited _params field, and every getter and setter
 * here forwards to that object through getParams(). The wrapper keeps no state of its own, so a
 * value read back is whatever the internal object currently holds.
 */
package com.esri.core.tasks.ags.na;

/**
 * Input parameters for closest facility service task.
 */
@Deprecated
public class ClosestFacilityParameters extends NAParameters {
	public ClosestFacilityParameters() {
		// Every accessor below depends on _params holding this internal type, because getParams()
		// casts it without checking.
		_params = new com.esri.core.internal.tasks.ags.routing.ClosestFacilityParameters();
	}

	public Double getDefaultCutoff() {
		return getParams().getDefaultCutoff();
	}

	public Integer getDefaultTargetFacilityCount() {
		return getParams().getDefaultTargetFacilityCount();
	}

	public String getDirectionsLanguage() {

		return getParams().getDirectionsLanguage();
	}

	public DirectionsLengthUnit getDirectionsLengthUnit() {
		return getParams().getDirectionsLengthUnit();
	}

	public DirectionsOutputType getDirectionsOutputType() {
		return getParams().getDirectionsOutputType();
	}

	public String getDirectionsStyleName() {
		return getParams().getDirectionsStyleName();
	}

	public String getDirectionsTimeAttributeName() {
		return getParams().getDirectionsTimeAttributeName();
	}

	public NAFeatures getFacilities() {
		return getParams().getFacilities();
	}

	public NAFeatures getIncidents() {
		return getParams().getIncidents();
	}

	/**
	 * Used by each accessor in this class. If _params held any other type, this cast would throw
	 * ClassCastException on the first get or set call.
	 */
	com.esri.core.internal.tasks.ags.routing.ClosestFacilityParameters getParams() {
		return (com.esri.core.internal.tasks.ags.routing.ClosestFacilityParameters) _params;
	}

	/**
	 * A boxed Long is passed through unchanged, including null. It is neither checked nor
	 * converted here.
	 */
	public Long getTimeOfDay() {
		return getParams().getTimeOfDay();
	}

	public NATimeOfDayUsage getTimeOfDayUsage() {
		return getParams().getTimeOfDayUsage();
	}

	public NATravelDirection getTravelDirection() {
		return getParams().getTravelDirection();
	}

	public boolean isReturnCFRoutes() {
		return getParams().isReturnCFRoutes();
	}

	public boolean isReturnDirections() {
		return getParams().isReturnDirections();
	}

	public boolean isReturnFacilities() {
		return getParams().isReturnFacilities();
	}

	public boolean isReturnIncidents() {
		return getParams().isReturnIncidents();
	}

	/**
	 * The Double is passed to the internal object as given, and no range check is made here. The
	 * same applies to the Integer count below.
	 */
	public void setDefaultCutoff(Double defaultCutOff) {
		getParams().setDefaultCutoff(defaultCutOff);
	}

	public void setDefaultTargetFacilityCount(
			Integer defaultNumberOfTargetFacilities) {
		getParams().setDefaultTargetFacilityCount(
				defaultNumberOfTargetFacilities);
	}

	public void setDirectionsLanguage(String language) {
		getParams().setDirectionsLanguage(language);
	}

	public void setDirectionsLengthUnit(DirectionsLengthUnit lengthUnits) {
		getParams().setDirectionsLengthUnit(lengthUnits);
	}

	public void setDirectionsOutputType(DirectionsOutputType type) {
		getParams().setDirectionsOutputType(type);
	}

	public void setDirectionsStyleName(String directionsStyleName) {
		getParams().setDirectionsStyleName(directionsStyleName);

	}

	public void setDirectionsTimeAttributeName(
			String directionsTimeAttributeName) {
		getParams().setDirectionsTimeAttributeName(directionsTimeAttributeName);
	}

	public void setFacilities(NAFeatures facilities) {
		getParams().setFacilities(facilities);
	}

	public void setIncidents(NAFeatures incidents) {
		getParams().setIncidents(incidents);
	}

	/**
	 * Only records the flag on the internal object. Reading the flag back goes through
	 * isReturnCFRoutes.
	 */
	public void setReturnCFRoutes(boolean returnCFRoutes) {
		getParams().setReturnCFRoutes(returnCFRoutes);
	}

	public void setReturnDirections(boolean returnDirections) {
		getParams().setReturnDirections(returnDirections);
	}

	public void setReturnFacilities(boolean returnFacilities) {
		getParams().setReturnFacilities(returnFacilities);
	}

	public void setReturnIncidents(boolean returnIncidents) {
		getParams().setReturnIncidents(returnIncidents);
	}

	public void setTimeOfDay(Long timeOfDay) {
		getParams().setTimeOfDay(timeOfDay);
	}

	public void setTimeOfDayUsage(NATimeOfDayUsage timeOfDayUsage) {
		getParams().setTimeOfDayUsage(timeOfDayUsage);
	}

	public void setTravelDirection(NATravelDirection travelDirection) {
		getParams().setTravelDirection(travelDirection);
	}

}
