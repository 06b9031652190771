/*
 * Holds a service-area solve result read from JSON: the polygon, polyline and facility feature
 * sets declared here, plus barriers and messages kept in inherited fields. fromJson walks one JSON
 * object key by key and fills whichever fields appear, so absent keys leave their fields null.
 * equals, hashCode and toString build on the superclass versions. The three getters hand back
 * fresh FeatureSet objects rather than the stored ones.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.internal.util.c;
import com.esri.core.map.FeatureSet;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

@Deprecated
public class ServiceAreaResult
  extends NAResult
{
  private FeatureSet facilities;
  private FeatureSet serviceAreaPolygons;
  private FeatureSet serviceAreaPolylines;
  
  public static ServiceAreaResult fromJson(JsonParser parser)
    throws JsonParseException
  {
    // Returns null rather than a result when the check on the parser fails.
    if (!c.c(parser)) {
      return null;
    }
    ServiceAreaResult result = new ServiceAreaResult();
    // Each pass reads a field name and then moves to its value. Every branch must consume that
    // whole value, so that the next nextToken lands on the following name or on the closing brace.
    while (parser.nextToken() != JsonToken.END_OBJECT)
    {
      String name = parser.getCurrentName();
      parser.nextToken();
      if ("saPolygons".equals(name)) {
        result.serviceAreaPolygons = FeatureSet.fromJson(parser, false, -1);
      } else if ("saPolylines".equals(name)) {
        result.serviceAreaPolylines = FeatureSet.fromJson(parser, false, -1);
      } else if ("facilities".equals(name)) {
        result.facilities = FeatureSet.fromJson(parser, false, -1);
      } else if ("barriers".equals(name)) {
        result.pointBarriers = FeatureSet.fromJson(parser, false, -1);
      } else if ("polylineBarriers".equals(name)) {
        result.polylineBarriers = FeatureSet.fromJson(parser, false, -1);
      } else if ("polygonBarriers".equals(name)) {
        result.polygonBarriers = FeatureSet.fromJson(parser, false, -1);
      } else if ("messages".equals(name)) {
        // Messages are read only when the value is an array, and a repeated key replaces the
        // earlier list.
        if (parser.getCurrentToken() == JsonToken.START_ARRAY)
        {
          result.messages = new ArrayList();
          while (parser.nextToken() != JsonToken.END_ARRAY) {
            result.messages.add(NAMessage.fromJson(parser));
          }
        }
      }
      else {
        // Unknown keys have their nested objects or arrays skipped so the loop stays aligned on
        // field names.
        parser.skipChildren();
      }
    }
    return result;
  }
  
  @Override
  public boolean equals(Object object)
  {
    if (this == object) {
      return true;
    }
    // The superclass comparison runs first, so inherited fields must match before the three local
    // feature sets are checked, each compared null-safely.
    if (!super.equals(object)) {
      return false;
    }
    if (getClass() != object.getClass()) {
      return false;
    }
    ServiceAreaResult other = (ServiceAreaResult)object;
    if (this.serviceAreaPolygons == null)
    {
      if (other.serviceAreaPolygons != null) {
        return false;
      }
    }
    else if (!this.serviceAreaPolygons.equals(other.serviceAreaPolygons)) {
      return false;
    }
    if (this.serviceAreaPolylines == null)
    {
      if (other.serviceAreaPolylines != null) {
        return false;
      }
    }
    else if (!this.serviceAreaPolylines.equals(other.serviceAreaPolylines)) {
      return false;
    }
    if (this.facilities == null)
    {
      if (other.facilities != null) {
        return false;
      }
    }
    else if (!this.facilities.equals(other.facilities)) {
      return false;
    }
    return true;
  }
  
  public FeatureSet getFacilities()
  {
    FeatureSet featureSet;
    if (this.facilities == null)
    {
      featureSet = null;
    }
    else
    {
      // Only graphics and spatial reference are carried into the new set; any other properties of
      // the stored set are not.
      featureSet = new FeatureSet();
      featureSet.setGraphics(this.facilities.getGraphics());
      featureSet.setSpatialReference(this.facilities.getSpatialReference());
    }
    return featureSet;
  }
  
  public FeatureSet getServiceAreaPolygons()
  {
    FeatureSet featureSet;
    if (this.serviceAreaPolygons == null)
    {
      featureSet = null;
    }
    else
    {
      featureSet = new FeatureSet();
      featureSet.setGraphics(this.serviceAreaPolygons.getGraphics());
      featureSet.setSpatialReference(this.serviceAreaPolygons.getSpatialReference());
    }
    return featureSet;
  }
  
  public FeatureSet getServiceAreaPolylines()
  {
    FeatureSet featureSet;
    if (this.serviceAreaPolylines == null)
    {
      featureSet = null;
    }
    else
    {
      featureSet = new FeatureSet();
      featureSet.setGraphics(this.serviceAreaPolylines.getGraphics());
      featureSet.setSpatialReference(this.serviceAreaPolylines.getSpatialReference());
    }
    return featureSet;
  }
  
  @Override
  public int hashCode()
  {
    int hash = 31 * super.hashCode();
    // Worked example: with super.hashCode() of 1 and all three fields null, the steps give 31,
    // then 961, then 29791, and 29791 is returned unchanged.
    hash = 31 * (hash + (this.serviceAreaPolygons == null ? 0 : this.serviceAreaPolygons.hashCode()));
    hash = 31 * (hash + (this.serviceAreaPolylines == null ? 0 : this.serviceAreaPolylines.hashCode()));
    return hash + (this.facilities == null ? 0 : this.facilities.hashCode());
  }
  
  public String toString()
  {
    // Only facilities appear in the text; polygons, polylines and inherited fields are left out.
    return "ServiceAreaResult [" + "Facilities=" + this.facilities + "]";
  }
}
