package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.SpatialFilter;
import com.esri.core.tasks.SpatialRelationship;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

/**
 * A feature collection as a reference to a layer in a map.
 */
@Deprecated
public class NAFeaturesAsLayer implements NAFeatures {

  /**
   * Serialized as an object with "type" set to "layer". layerName is the only field toJson
   * requires.
   */
  private String layerName = null;
  private String where = null;
  private SpatialFilter spatialFilter = null;
  private Boolean doNotLocateOnRestrictedElements = null;

  /**
   * Default constructor. Use default values.
   */
  public NAFeaturesAsLayer() {
  }

  /**
   * @param layerName the layerName to set
   */
  public NAFeaturesAsLayer(String layerName) {
    this.layerName = layerName;
  }

  /**
   * The filter is stored as given. Only its geometry and spatial relationship reach toJson.
   */
  public NAFeaturesAsLayer(String layerName, SpatialFilter sf) {
    this.layerName = layerName;
    this.spatialFilter = sf;
  }

  /**
   * Sets the definition query on input feature layer.
   * 
   * @param layerName - name of the stop layer in the map
   * @param where - the definition query on the layer.
   */
  public NAFeaturesAsLayer(String layerName, String where) {
    this.layerName = layerName;
    this.where = where;
  }

  /**
   * Equality covers layerName, where, spatialFilter and doNotLocateOnRestrictedElements, the same
   * four fields hashCode uses.
   */
  @Override
  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj == null) {
        return false;
      } else if (getClass() != obj.getClass()) {
        return false;
      } else {
        final NAFeaturesAsLayer other = (NAFeaturesAsLayer) obj;
        if (doNotLocateOnRestrictedElements != other.doNotLocateOnRestrictedElements) {
          return false;
        } else {

          if (layerName == null) {
            if (other.layerName != null) {
              return false;
            }
          } else if (!layerName.equals(other.layerName)) {
            return false;
          }

          if (spatialFilter == null) {
            if (other.spatialFilter != null) {
              return false;
            }
          } else if (!spatialFilter.equals(other.spatialFilter)) {
            return false;
          }

          if (where == null) {
            if (other.where != null) {
              return false;
            }
          } else if (!where.equals(other.where)) {
            return false;
          } else {
            return true;
          }
        }
      }
    } else {
      return true;
    }

    return true;
  }

  /**
   * @return the layerName
   */
  public String getLayerName() {
    return layerName;
  }

  /**
   * @return spatial filter on the stop layer.
   */
  public SpatialFilter getSpatialFilter() {
    return spatialFilter;
  }

  /**
   * @return the definition query on input feature layer.
   */
  public String getWhere() {
    return where;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime
        * result
        + ((doNotLocateOnRestrictedElements != null) ? (doNotLocateOnRestrictedElements
            .booleanValue() ? 1231 : 1237)
            : 0);
    result = prime * result
        + ((layerName == null) ? 0 : layerName.hashCode());
    result = prime * result
        + ((spatialFilter == null) ? 0 : spatialFilter.hashCode());
    result = prime * result + ((where == null) ? 0 : where.hashCode());
    return result;
  }

  /**
   * @return the doNotLocateOnRestrictedElements
   */
  public Boolean isDoNotLocateOnRestrictedElements() {
    return doNotLocateOnRestrictedElements;
  }

  /**
   * @param doNotLocateOnRestrictedElements the doNotLocateOnRestrictedElements to set
   */
  public void setDoNotLocateOnRestrictedElements(
      Boolean doNotLocateOnRestrictedElements) {
    this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
  }

  /**
   * @param layerName the layerName to set.
   */
  public void setLayerName(String layerName) {
    this.layerName = layerName;
  }

  /**
   * Specifies a spatial filter for the stop input.
   * 
   * @param sf the SpatialFilter to set.
   */
  public void setSpatialFilter(SpatialFilter sf) {
    this.spatialFilter = sf;
  }

  /**
   * Sets the definition query on input feature layer.
   * 
   * @param where - the definition query on the layer.
   */
  public void setWhere(String where) {
    this.where = where;

  }

  @Override
  public String toJson() {

    String json = null;
    StringWriter writer = new StringWriter();
    JsonGenerator jgen = JsonUtil.createJsonGenerator(writer);
    try {

      jgen.writeStartObject();
      jgen.writeStringField("type", "layer");

      // Only null is rejected, and an empty name is written as is. The exception leaves after the
      // object was opened, so no JSON is returned.
      if (layerName != null) {
        jgen.writeStringField("layerName", layerName);
      } else {
        throw new IllegalArgumentException(
            "Must specify layer name for route features");
      }

      // An empty where string is still written.
      if (where != null) {
        jgen.writeStringField("where", where);
      }

      if (spatialFilter != null) {
        // A filter without geometry adds nothing, not even its spatial relationship.
        Geometry geom = spatialFilter.getGeometry();
        if (geom != null) {
          SpatialRelationship spatialRel = spatialFilter
              .getSpatialRelationship();
          try {
            // The geometry is serialized without a spatial reference. It is written as a string
            // field holding the geometry's JSON text, not as a nested object.
            String geometryJson = GeometryEngine.geometryToJson(null,
                geom);
            jgen.writeStringField("geometry", geometryJson);
            if (spatialRel != null) {
              jgen.writeStringField("spatialRel", spatialRel.toString());
            }
          } catch (Exception e) {
            // Any exception while writing the geometry or relationship is printed and swallowed,
            // and the remaining fields are still written.
            e.printStackTrace();
          }
        }

      }

      // Null leaves the field out. A set value is sent as the string "true" or "false".
      if (doNotLocateOnRestrictedElements != null) {
        jgen.writeStringField("doNotLocateOnRestrictedElements",
            doNotLocateOnRestrictedElements.toString());
      }

      jgen.writeEndObject();
      jgen.close();
      json = writer.toString();
    } catch (IOException e) {
    }

    return json;
  }
}
