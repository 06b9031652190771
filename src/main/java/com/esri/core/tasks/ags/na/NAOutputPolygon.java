package com.esri.core.tasks.ags.na;

/**
 * Represents the presentation style of polygons that represent the extent(s) of the
 * service area.
 */
@Deprecated
public enum NAOutputPolygon {

  NONE("esriNAOutputPolygonNone"), SIMPLIFIED(
  "esriNAOutputPolygonSimplified"), DETAILED(
  "esriNAOutputPolygonDetailed"), SERVER_DEFAULT("default");

  /**
   * @param text
   * @return a predefined value for the given textual representation of the
   *         NAOutputPolygon in the REST API.
   */
  public static NAOutputPolygon get(String text) {
    // Matches the REST text from toString, not the constant name, and is case-sensitive.
    // get("esriNAOutputPolygonDetailed") gives DETAILED, while get("DETAILED") or null gives null.
    NAOutputPolygon rc = null;
    for (NAOutputPolygon val : NAOutputPolygon.values()) {
      if (val.toString().equals(text)) {
        rc = val;
        break;
      }
    }

    return rc;
  }

  String mType = "";

  private NAOutputPolygon(String type) {
    mType = type;
  }

  /**
   * @return the textual representation of the NAOutputPolygon in the REST API
   */
  @Override
  public String toString() {
    return mType;
  }
}
