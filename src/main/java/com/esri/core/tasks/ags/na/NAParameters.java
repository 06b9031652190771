package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.ags.routing.NetworkAnalysisParameters;

/**
 * Common parameters of network analysis tasks.
 */
@Deprecated
public abstract class NAParameters {

  /**
   * Every accessor delegates to this object, which this class never creates. A subclass must
   * assign it before any getter or setter is used, or a NullPointerException follows.
   */
  protected NetworkAnalysisParameters _params;

  /**
   * Two instances are equal only when they are the same concrete class and their _params are equal
   * or both null. No other state takes part.
   */
  @Override
  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj == null) {
        return false;
      } else if (getClass() != obj.getClass()) {
        return false;
      } else {
        final NAParameters other = (NAParameters) obj;

        if (_params == null) {
          if (other._params != null) {
            return false;
          }
        } else if (!_params.equals(other._params)) {
          return false;
        } else {
          return true;
        }
      }
    } else {
      return true;
    }

    return true;
  }

  /**
   * @return List of cost/weight attribute fields to accumulate.
   */
  public String[] getAccumulateAttributeNames() {
    // Each getter returns whatever _params holds, so null for an unset value comes from there.
    return _params.getAccumulateAttributeNames();
  }

  /**
   * @return ImpedanceAttribute field to use for calculation of cumulative travel times
   *         and costs for the travel mode.
   */
  public String getImpedanceAttributeName() {
    return _params.getImpedanceAttributeName();
  }

  /**
   * @return the outputGeomPrecision
   */
  public Double getOutputGeometryPrecision() {
    return _params.getOutputGeometryPrecision();
  }

  /**
   * The unit for calculating the geometry precision of the output geometries.
   * 
   * @return the outputGeometryPrecisionUnits
   */
  public Unit.EsriUnit getOutputGeometryPrecisionUnits() {
    return _params.getOutputGeometryPrecisionUnits();
  }

  /**
   * @return the Representation of the output line features.
   */
  public NAOutputLine getOutputLines() {
    // The output line setting is stored on _params as the output line type.
    return _params.getOutputLineType();
  }

  /**
   * The spatial reference of the output geometries.
   * 
   * @return the outSpatialReference
   */
  public SpatialReference getOutSpatialReference() {
    // The output spatial reference is stored on _params under getOutputSpatialReference and
    // setOutputSpatialReference.
    return _params.getOutputSpatialReference();
  }

  /**
   * @return List of point input locations to be used for Point barriers.
   */
  public NAFeatures getPointBarriers() {
    // Point barriers are kept on _params under the plain "barriers" name. setPointBarriers,
    // isReturnPointBarriers and setReturnPointBarriers use the same mapping.
    return _params.getBarriers();
  }

  /**
   * @return List of polygon input features to be used for Polygon barriers.
   */
  public NAFeatures getPolygonBarriers() {
    return _params.getPolygonBarriers();
  }

  /**
   * @return List of polyline input features to be used for Polyline barriers.
   */
  public NAFeatures getPolylineBarriers() {
    return _params.getPolylineBarriers();
  }

  /**
   * @return Determines whether the resulting routes will avoid U-turns at junctions.
   */
  public UTurnRestriction getRestrictUTurns() {
    return _params.getRestrictUTurns();
  }

  /**
   * @return List of restriction attribute names to take into consideration while finding
   *         routes.
   */
  public String[] getRestrictionAttributeNames() {
    return _params.getRestrictionAttributeNames();
  }

  /**
   * Indicates if hierarchy should be used when finding routes.
   * 
   * @return useHierarchy
   */
  public Boolean getUseHierarchy() {
    return _params.getUseHierarchy();
  }

  /**
   * Derived only from _params, consistent with equals. A null _params gives 31 * 1 + 0 = 31.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((_params == null) ? 0 : _params.hashCode());
    return result;
  }

  /**
   * @return true if the Barriers feature set to be included in the result
   */
  public boolean isReturnPointBarriers() {
    return _params.isReturnBarriers();
  }

  /**
   * @return true if the PolygonBarriers feature set to be included in the result
   */
  public boolean isReturnPolygonBarriers() {
    return _params.isReturnPolygonBarriers();
  }

  /**
   * @return true if the PolylineBarriers feature set to be included in the result
   */
  public boolean isReturnPolylineBarriers() {
    return _params.isReturnPolylineBarriers();
  }

  /**
   * @return the returnZ
   */
  public boolean isReturnZ() {
    return _params.isReturnZ();
  }

  /**
   * @param accumulateAttributeNames List of network attributes to accumulate in
   *                                 route analysis.
   */
  public void setAccumulateAttributeNames(String[] accumulateAttributeNames) {
    _params
        .setAccumulateAttributeNames(accumulateAttributeNames);
  }

  /**
   * @return List of parameters used by the attribute evaluators specified for this travel
   *         mode.
   */
  public AttributeParameterValue[] getAttributeParameterValues() {
    return _params.getAttributeParameterValues();
  }

  /**
   * @param attributeParameterValues List of parameters used by the attribute
   *                                 evaluators specified for this travel mode.
   */
  public void setAttributeParameterValues(
      AttributeParameterValue[] attributeParameterValues) {
    _params.setAttributeParameterValues(attributeParameterValues);
  }

  /**
   * @param impedanceAttributeName ImpedanceAttribute field to use for calculation of
   *                               cumulative travel times and costs for the travel
   *                               mode.
   */
  public void setImpedanceAttributeName(String impedanceAttributeName) {
    _params.setImpedanceAttributeName(impedanceAttributeName);
  }

  /**
   * @param outputGeomPrecision the outputGeomPrecision to set
   */
  public void setOutputGeometryPrecision(Double outputGeomPrecision) {
    _params.setOutputGeometryPrecision(outputGeomPrecision);
  }

  /**
   * @param outputGeometryPrecisionUnits the outputGeometryPrecisionUnits to set
   */
  public void setOutputGeometryPrecisionUnits(
      Unit.EsriUnit outputGeometryPrecisionUnits) {
    _params.setOutputGeometryPrecisionUnits(outputGeometryPrecisionUnits);
  }

  /**
   * @param outputLineType the Representation for the output line
   */
  public void setOutputLines(NAOutputLine outputLineType) {
    _params.setOutputLineType(outputLineType);
  }

  /**
   * @param outSpatialReference the outSpatialReference to set
   */
  public void setOutSpatialReference(SpatialReference outSpatialReference) {
    _params.setOutputSpatialReference(outSpatialReference);
  }

  /**
   * @param barriers Point barriers; travel will not traverse the barrier points.
   */
  public void setPointBarriers(NAFeatures barriers) {
    // The NAFeatures object is passed through as given, so later changes to it show up in these
    // parameters.
    _params.setBarriers(barriers);
  }

  /**
   * @param polygonBarriers List of polygon input features to be used for Polygon
   *                        barriers.
   */
  public void setPolygonBarriers(NAFeatures polygonBarriers) {
    _params.setPolygonBarriers(polygonBarriers);
  }

  /**
   * @param polylineBarriers List of polyline input features to be used for Polyline
   *                         barriers.
   */
  public void setPolylineBarriers(NAFeatures polylineBarriers) {
    _params.setPolylineBarriers(polylineBarriers);
  }

  /**
   * @param restrictUTurns Determines whether the resulting routes will avoid U-turns at
   *                       junctions.
   */
  public void setRestrictUTurns(UTurnRestriction restrictUTurns) {
    _params.setRestrictUTurns(restrictUTurns);
  }

  /**
   * @param restrictionAttributeNames List of restriction attributes to take into
   *                                  consideration while finding routes.
   */
  public void setRestrictionAttributeNames(String[] restrictionAttributeNames) {
    _params.setRestrictionAttributeNames(restrictionAttributeNames);
  }

  /**
   * @param returnBarriers Set to true to return the result list of input barriers.
   */
  public void setReturnPointBarriers(boolean returnBarriers) {
    _params.setReturnBarriers(returnBarriers);
  }

  /**
   * @param returnPolygonBarriers the returnPolygonBarriers to set
   */
  public void setReturnPolygonBarriers(boolean returnPolygonBarriers) {
    _params.setReturnPolygonBarriers(returnPolygonBarriers);
  }

  /**
   * @param returnPolylineBarriers the returnPolylineBarriers to set
   */
  public void setReturnPolylineBarriers(boolean returnPolylineBarriers) {
    _params.setReturnPolylineBarriers(returnPolylineBarriers);
  }

  /**
   * @param setReturnZ Returns the ZValue.
   */
  public void setReturnZ(boolean setReturnZ) {
    _params.setReturnZ(setReturnZ);
  }

  /**
   * @param useHierarchy whether hierarchy should be used when finding routes.
   */
  public void setUseHierarchy(Boolean useHierarchy) {
    _params.setUseHierarchy(useHierarchy);
  }
}
