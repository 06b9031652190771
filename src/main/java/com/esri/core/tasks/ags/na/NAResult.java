package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.List;

/**
 * Result for routing task.
 */
@Deprecated
public abstract class NAResult {

  // class attributes
  protected FeatureSet pointBarriers = null;
  protected FeatureSet polylineBarriers = null;
  protected FeatureSet polygonBarriers = null;
  /**
   * Must be set by a subclass before getMessages is called, because copying a null list throws
   * NullPointerException.
   */
  protected List messages = null;

  /**
   * Equality covers messages and all three barrier sets, the same four fields hashCode uses.
   */
  @Override
  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj == null) {
        return false;
      } else if (getClass() != obj.getClass()) {
        return false;
      } else {
        final NAResult other = (NAResult) obj;

        if (messages == null) {
          if (other.messages != null) {
            return false;
          }
        } else if (!messages.equals(other.messages)) {
          return false;
        }

        if (pointBarriers == null) {
          if (other.pointBarriers != null) {
            return false;
          }
        } else if (!pointBarriers.equals(other.pointBarriers)) {
          return false;
        }

        if (polygonBarriers == null) {
          if (other.polygonBarriers != null) {
            return false;
          }
        } else if (!polygonBarriers.equals(other.polygonBarriers)) {
          return false;
        }

        if (polylineBarriers == null) {
          if (other.polylineBarriers != null) {
            return false;
          }
        } else if (!polylineBarriers.equals(other.polylineBarriers)) {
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
   * Barriers used during analysis compiled from the point, polyline and polygon
   * barriers. The spatial reference is taken from the last non-null barrier set.
   * 
   * @return An object that contains the barrier features, or null if there are none.
   */
  public FeatureSet getBarriers() {
    FeatureSet barriers = null;
    SpatialReference sref = null;

    List barriersList = new ArrayList();

    // Graphics are collected in the order point, polyline, polygon, and each non-null set
    // overwrites sref. If point barriers use one spatial reference and polygon barriers another,
    // the merged set takes the polygon set's reference.
    if (pointBarriers != null) {
      sref = pointBarriers.getSpatialReference();
      Graphic[] pointBarriersGraphics = pointBarriers.getGraphics();

      for (Graphic g : pointBarriersGraphics) {
        barriersList.add(g);
      }
    }

    if (polylineBarriers != null) {
      sref = polylineBarriers.getSpatialReference();
      Graphic[] polylineBarriersGraphics = polylineBarriers
          .getGraphics();

      for (Graphic g : polylineBarriersGraphics) {
        barriersList.add(g);
      }
    }

    if (polygonBarriers != null) {
      sref = polygonBarriers.getSpatialReference();
      Graphic[] polygonBarriersGraphics = polygonBarriers
          .getGraphics();

      for (Graphic g : polygonBarriersGraphics) {
        barriersList.add(g);
      }
    }

    // Non-null sets that hold no graphics still lead to a null result here.
    if (!barriersList.isEmpty()) {
      barriers = new FeatureSet();

      Graphic[] graphics = new Graphic[barriersList.size()];
      barriersList.toArray(graphics);

      barriers.setGraphics(graphics);
      barriers.setSpatialReference(sref);
    }

    return barriers;
  }

  /**
   * Warning and informative messages returned from the service.
   * 
   * @return a copy of the list of messages
   */
  public List getMessages() {
    // Changes to the returned list do not affect the stored message list.
    return new ArrayList(messages);
  }

  /**
   * Point barriers used during analysis.
   * 
   * @return An object that contains the features and field values used during analysis.
   */
  public FeatureSet getPointBarriers() {
    FeatureSet result = null;

    if (pointBarriers == null) {
      result = null;
    } else {
      // Builds a new FeatureSet carrying only the stored set's graphics and spatial reference. No
      // other state of the stored set is transferred.
      result = new FeatureSet();
      result.setGraphics(pointBarriers.getGraphics());
      result.setSpatialReference(pointBarriers.getSpatialReference());
    }

    return result;
  }

  /**
   * Polygons used during analysis compiled from the polygon barrier input.
   * 
   * @return An object that contains the features and field values used during analysis.
   */
  public FeatureSet getPolygonBarriers() {
    FeatureSet result = null;

    if (polygonBarriers == null) {
      result = null;
    } else {
      result = new FeatureSet();
      result.setGraphics(polygonBarriers.getGraphics());
      result.setSpatialReference(polygonBarriers.getSpatialReference());
    }

    return result;
  }

  /**
   * Polylines used during analysis compiled from the polyline barrier input.
   * 
   * @return An object that contains the features and field values used during analysis.
   */
  public FeatureSet getPolylineBarriers() {
    FeatureSet result = null;

    if (polylineBarriers == null) {
      result = null;
    } else {

      result = new FeatureSet();
      result.setGraphics(polylineBarriers.getGraphics());
      result.setSpatialReference(polylineBarriers.getSpatialReference());
    }

    return result;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((messages == null) ? 0 : messages.hashCode());
    result = prime
        * result
        + ((pointBarriers == null) ? 0 : pointBarriers.hashCode());
    result = prime
        * result
        + ((polygonBarriers == null) ? 0 : polygonBarriers.hashCode());
    result = prime
        * result
        + ((polylineBarriers == null) ? 0 : polylineBarriers.hashCode());
    return result;
  }
}
