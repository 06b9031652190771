package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.Graphic;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;

/**
 * A feature collection as features.
 */
@Deprecated
public class NAFeaturesAsFeature implements NAFeatures {

  /**
   * Starts as an empty list, but the List constructors store the caller's list by reference, so it
   * may be null or shared with the caller. The add and set methods create a new list when it is
   * null.
   */
  private List mFeatures = new ArrayList();
  private boolean hasZ = false;
  /**
   * Null means the flag is left out of the JSON entirely. A set value is written as the string
   * "true" or "false".
   */
  private Boolean doNotLocateOnRestrictedElements = null;
  /**
   * When true, toJson emits the compact point text instead of a JSON object. This flag takes no
   * part in equals or hashCode.
   */
  private boolean compressedRequest = false;
  private String url = null;
  private SpatialReference spatialRef = null;

  /**
   * Default constructor. Use default values. The 'features' attribute must be
   * populated by the calling code. Not necessary if the 'url' attribute is
   * populated.
   */
  public NAFeaturesAsFeature() {
  }

  /**
   * Constructor for submitting features stored on a service. Must be url to a
   * Feature Service, a Map Service Layer, or a Geoprocessing value.
   * 
   * @param url
   */
  public NAFeaturesAsFeature(String url) {
    this.url = url;
  }

  /**
   * Constructor to use to submit features stored on a service. Must be url
   * to a Feature Service, a Map Service Layer, or a Geoprocessing value.
   * 
   * @param url
   * @param hasZ
   * @param doNotLocateOnRestrictedElements
   */
  public NAFeaturesAsFeature(String url, boolean hasZ,
      boolean doNotLocateOnRestrictedElements) {
    this.url = url;
    this.hasZ = hasZ;
    this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
  }

  /**
   * Constructor for submitting features as raw data. List is used directly,
   * not copied. Set 'hasZ' if the geometries in the list have z values that
   * should be considered.
   * 
   * @param features It must be List<Graphic> of com.esri.core.geometry.Point
   *                 objects.
   */
  public NAFeaturesAsFeature(List features) {
    // The caller's list is kept by reference, so later clearFeatures or setFeatures calls also
    // empty the caller's list.
    this.mFeatures = features;
  }

  /**
   * Constructor for submitting features as raw data. List is used directly,
   * not copied. Set 'hasZ' if the geometries in the list have z values that
   * should be considered.
   * 
   * @param features It must be List<Graphic> of com.esri.core.geometry.Point
   *                 objects.
   * @param hasZ
   * @param doNotLocateOnRestrictedElements
   */
  public NAFeaturesAsFeature(List features, boolean hasZ,
      boolean doNotLocateOnRestrictedElements) {
    this.mFeatures = features;
    this.hasZ = hasZ;
    this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
  }

  /**
   * Add a feature to the current list of features. Null features are ignored.
   * 
   * @param feature Must be Graphic of com.esri.core.geometry.Point
   *                objects.
   */
  public void addFeature(Graphic feature) {
    if (feature != null) {
      if (mFeatures == null) {
        mFeatures = new ArrayList();
      }

      mFeatures.add(feature);
    }
  }

  /**
   * Add a feature to the current list of features. Null features are ignored.
   * 
   * @param feature Must be Graphic of com.esri.core.geometry.Point
   *                objects.
   */
  public void addFeature(StopGraphic feature) {
    // The cast selects the Graphic overload; without it this call would resolve to this same
    // method.
    addFeature((Graphic) feature);
  }

  /**
   * Add some features to the current array of features. Create 'features' if
   * not already populated. Null features are skipped.
   * 
   * @param features Must be array of com.esri.core.geometry.Point
   *                 objects.
   */
  public void addFeatures(Graphic[] features) {
    if (features != null) {
      if (mFeatures == null) {
        mFeatures = new ArrayList();
      }

      for (Graphic f : features) {
        if (f != null) {
          mFeatures.add(f);
        }
      }
    }
  }

  /**
   * Add some features to the current array of features. Create 'features' if
   * not already populated. Null features are skipped.
   * 
   * @param features Must be array of com.esri.core.geometry.Point
   *                 objects.
   */
  public void addFeatures(StopGraphic[] features) {
    // The cast selects the Graphic[] overload instead of this one. Array covariance lets the
    // StopGraphic array be read as Graphic[].
    addFeatures((Graphic[]) features);
  }

  /**
   * Clear all features from the current array of features.
   */
  public void clearFeatures() {
    if (mFeatures != null) {
      mFeatures.clear();
    }
  }

  /**
   * Compares doNotLocateOnRestrictedElements, hasZ, features, spatial reference and URL.
   * compressedRequest is ignored, matching hashCode.
   */
  @Override
  public boolean equals(Object obj) {

    if (this != obj) {
      if (obj == null) {
        return false;
      } else if (getClass() != obj.getClass()) {
        return false;
      } else {
        final NAFeaturesAsFeature other = (NAFeaturesAsFeature) obj;

        if (doNotLocateOnRestrictedElements != other.doNotLocateOnRestrictedElements) {
          return false;
        } else {
          if (hasZ != other.hasZ) {
            return false;
          } else {
            if (mFeatures == null) {
              if (other.mFeatures != null) {
                return false;
              }
            } else if (!mFeatures.equals(other.mFeatures)) {
              return false;
            }

            if (spatialRef == null) {
              if (other.spatialRef != null) {
                return false;
              }
            } else if (!spatialRef.equals(other.spatialRef)) {
              return false;
            }

            if (url == null) {
              if (other.url != null) {
                return false;
              }
            } else if (!url.equals(other.url)) {
              return false;
            } else {
              return true;
            }
          }
        }
      }
    } else {
      return true;
    }

    return true;
  }

  /**
   * @return the mFeatures
   */
  public List getFeatures() {
    return mFeatures;
  }

  /**
   * @return spatial reference of the stop layer.
   */
  public SpatialReference getSpatialReference() {
    return spatialRef;
  }

  /**
   * @return the url
   */
  public String getURL() {
    return url;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false. A null flag
    // contributes 0, so it hashes apart from both.
    result = prime
        * result
        + ((doNotLocateOnRestrictedElements != null) ? (doNotLocateOnRestrictedElements
            .booleanValue() ? 1231 : 1237)
            : 0);
    result = prime * result + (hasZ ? 1231 : 1237);
    result = prime * result
        + ((mFeatures == null) ? 0 : mFeatures.hashCode());
    result = prime * result
        + ((spatialRef == null) ? 0 : spatialRef.hashCode());
    result = prime * result + ((url == null) ? 0 : url.hashCode());
    return result;
  }

  /**
   * @return the compressedRequest
   */
  public boolean isCompressedRequest() {
    return compressedRequest;
  }

  /**
   * @return the doNotLocateOnRestrictedElements
   */
  public Boolean isDoNotLocateOnRestrictedElements() {
    return doNotLocateOnRestrictedElements;
  }

  /**
   * @return the hasZ
   */
  public boolean isHasZ() {
    return hasZ;
  }

  /**
   * @param compressedRequest the compressedRequest to set
   */
  public void setCompressedRequest(boolean compressedRequest) {
    this.compressedRequest = compressedRequest;
  }

  /**
   * @param doNotLocateOnRestrictedElements the doNotLocateOnRestrictedElements to set
   */
  public void setDoNotLocateOnRestrictedElements(
      Boolean doNotLocateOnRestrictedElements) {
    this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
  }

  /**
   * Initialize a list of features when the data changes. Clears the current
   * list of features if 'features' is already initialized.
   * 
   * @param features Must be array of com.esri.core.geometry.Point
   *                 objects.
   */
  public void setFeatures(Graphic[] features) {

    if (mFeatures == null) {
      mFeatures = new ArrayList();
    } else {
      // Clearing in place keeps the same list object, so a list handed to a constructor is emptied
      // as well.
      mFeatures.clear();
    }

    // A null array leaves the list empty rather than null.
    addFeatures(features);
  }

  /**
   * Initialize a list of features when the data changes. Clears the current
   * list of features if 'features' is already initialized.
   * 
   * @param features Must be array of com.esri.core.geometry.Point
   *                 objects.
   */
  public void setFeatures(StopGraphic[] features) {
    setFeatures((Graphic[]) features);
  }

  /**
   * @param hasZ the hasZ to set
   */
  public void setHasZ(boolean hasZ) {
    this.hasZ = hasZ;
  }

  /**
   * @param spatialRef the spatialRef to set; null is ignored
   */
  public void setSpatialReference(SpatialReference spatialRef) {
    // Because null is ignored, a spatial reference cannot be cleared through this method once it
    // is set.
    if (spatialRef != null) {
      this.spatialRef = spatialRef;
    }
  }

  /**
   * @param url the url to set
   */
  public void setURL(String url) {
    this.url = url;
  }

  @Override
  public String toJson() {
    String json = null;
    // The compressed form ignores url, spatialRef and doNotLocateOnRestrictedElements. Every
    // geometry must be a Point, or the cast throws ClassCastException. For example, points (1,2)
    // and (3,4) without z give "1.0,2.0;3.0,4.0".
    if (compressedRequest) {
      // "x,y[,z]" per point, points separated by ';'
      StringBuilder sb = new StringBuilder();
      if (mFeatures != null) {
        for (Graphic f : (List<Graphic>) mFeatures) {
          Point p = (Point) f.getGeometry();
          sb.append(p.getX());
          sb.append(",");
          sb.append(p.getY());
          if (hasZ) {
            sb.append(",");
            sb.append(p.getZ());
          }
          sb.append(";");
        }
      }

      // Drops the trailing ';' left after the last point. With no features the result is an empty
      // string and no exception is raised.
      if (sb.length() > 0) {
        sb.deleteCharAt(sb.length() - 1);
      }
      json = sb.toString();
    } else {
      StringWriter writer = new StringWriter();
      JsonGenerator jgen = JsonUtil.createJsonGenerator(writer);
      try {
        jgen.writeStartObject();
        jgen.writeStringField("type", "features");

        // A non-empty URL takes precedence, and features and hasZ are then not written even if
        // present. An empty URL counts as absent.
        if (url != null && url.length() > 0) {
          jgen.writeStringField("url", url);
        } else {
          // hasZ is written as the string "true" or "false", not as a JSON boolean.
          jgen.writeStringField("hasZ", Boolean.toString(hasZ));

          if (mFeatures != null && mFeatures.size() > 0) {

            jgen.writeArrayFieldStart("features");
            for (Graphic f : (List<Graphic>) mFeatures) {
              // Each graphic is serialized with this object's spatial reference, which may be
              // null, and is inserted as raw JSON.
              String fJson = JsonUtil.graphicToJson(f, spatialRef);
              jgen.writeRawValue(fJson);
            }
            jgen.writeEndArray();
          } else {
            // Reached when there is no non-empty URL and the list is null or empty. The object has
            // already been opened, so no JSON is returned.
            throw new IllegalArgumentException(
                "Must specify a url or at least one feature");
          }
        }

        if (doNotLocateOnRestrictedElements != null) {
          jgen.writeStringField("doNotLocateOnRestrictedElements",
              doNotLocateOnRestrictedElements.toString());
        }

        jgen.writeEndObject();
        jgen.close();
        // Read only after close, so buffered output has been flushed into the writer. On
        // IOException json stays null and null is returned.
        json = writer.toString();
      } catch (IOException e) {
      }

    }

    return json;
  }
}
