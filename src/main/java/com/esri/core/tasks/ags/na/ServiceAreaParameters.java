/*
 * Exposes service-area solve settings as typed getters and setters, and every one of them forwards
 * to a single helper object held in the inherited _params field. The constructor installs that
 * helper, and getParams casts the field back to the helper's type on every call, so the two must
 * stay in agreement. Each setter and its matching getter call differently named helper methods.
 * For example, setDefaultBreaks passes to a(Double[]) while getDefaultBreaks reads b(), so any
 * change to the helper's methods means checking each pair here.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.ags.routing.g;

@Deprecated
public class ServiceAreaParameters
  extends NAParameters
{
  public ServiceAreaParameters()
  {
    // Must run before any accessor, since every getter and setter reaches the helper through
    // getParams.
    _params = new g();
  }
  
  public Double[] getDefaultBreaks()
  {
    return getParams().b();
  }
  
  public String[] getExcludeSourcesFromPolygons()
  {
    return getParams().c();
  }
  
  public NAFeatures getFacilities()
  {
    return getParams().a();
  }
  
  public Boolean getMergeSimilarPolygonRanges()
  {
    return getParams().d();
  }
  
  public NAOutputPolygon getOutputPolygons()
  {
    return getParams().e();
  }
  
  public Boolean getOverlapLines()
  {
    return getParams().f();
  }
  
  public Boolean getOverlapPolygons()
  {
    return getParams().g();
  }
  
  /**
   * Package-private; the cast throws ClassCastException if _params ever holds an object of another
   * type.
   */
  g getParams()
  {
    return (g)_params;
  }
  
  public Boolean getSplitLinesAtBreaks()
  {
    return getParams().h();
  }
  
  public Boolean getSplitPolygonsAtBreaks()
  {
    return getParams().i();
  }
  
  public Long getTimeOfDay()
  {
    return getParams().n();
  }
  
  public NATravelDirection getTravelDirection()
  {
    return getParams().o();
  }
  
  public Boolean getTrimOuterPolygon()
  {
    return getParams().j();
  }
  
  public Double getTrimPolygonDistance()
  {
    return getParams().k();
  }
  
  public Unit.EsriUnit getTrimPolygonDistanceUnits()
  {
    return getParams().l();
  }
  
  /**
   * Unlike the other flags, this one is a primitive boolean, so it cannot report an unset value as
   * null.
   */
  public boolean isReturnFacilities()
  {
    return getParams().m();
  }
  
  public void setDefaultBreaks(Double[] breaks)
  {
    // Several setters call overloads of a, and the parameter's declared type here decides which
    // overload runs, so changing a parameter type can silently send the value to a different
    // setting.
    getParams().a(breaks);
  }
  
  public void setExcludeSourcesFromPolygons(String[] sources)
  {
    getParams().c(sources);
  }
  
  public void setFacilities(NAFeatures facilities)
  {
    getParams().a(facilities);
  }
  
  public void setMergeSimilarPolygonRanges(Boolean mergeSimilarPolygonRanges)
  {
    getParams().b(mergeSimilarPolygonRanges);
  }
  
  public void setOutputPolygons(NAOutputPolygon outputPolygons)
  {
    getParams().a(outputPolygons);
  }
  
  public void setOverlapLines(Boolean overlapLines)
  {
    getParams().c(overlapLines);
  }
  
  public void setOverlapPolygons(Boolean overlapPolygons)
  {
    getParams().d(overlapPolygons);
  }
  
  public void setReturnFacilities(boolean returnFacilities)
  {
    getParams().a(returnFacilities);
  }
  
  public void setSplitLinesAtBreaks(Boolean splitLinesAtBreaks)
  {
    getParams().e(splitLinesAtBreaks);
  }
  
  public void setSplitPolygonsAtBreaks(Boolean splitPolygonsAtBreaks)
  {
    getParams().f(splitPolygonsAtBreaks);
  }
  
  public void setTimeOfDay(Long timeOfDay)
  {
    getParams().a(timeOfDay);
  }
  
  public void setTravelDirection(NATravelDirection travelDirection)
  {
    getParams().a(travelDirection);
  }
  
  public void setTrimOuterPolygon(Boolean trimOuterPolygon)
  {
    getParams().g(trimOuterPolygon);
  }
  
  public void setTrimPolygonDistance(Double trimPolygonDistance)
  {
    getParams().a(trimPolygonDistance);
  }
  
  public void setTrimPolygonDistanceUnits(Unit.EsriUnit units)
  {
    getParams().b(units);
  }
}
