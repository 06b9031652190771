package com.esri.core.tasks.ags.na;

/**
 * Representation of the output line features.
 */
@Deprecated
public enum NAOutputLine {

  NONE("esriNAOutputLineNone"), STRAIGHT("esriNAOutputLineStraight"), TRUE_SHAPE(
      "esriNAOutputLineTrueShape"), TRUE_SHAPE_WITH_MEASURE(
      "esriNAOutputLineTrueShapeWithMeasure"), SERVER_DEFAULT("default");

  /**
   * @param text
   * @return a predefined value for the given textual representation of the NAOutputLine in
   *         the REST API.
   */
  public static NAOutputLine get(String text) {
    // Matches the REST text returned by toString, not the constant name, and is case-sensitive.
    // get("esriNAOutputLineStraight") gives STRAIGHT, while get("STRAIGHT") or null gives null.
    NAOutputLine rc = null;
    for (NAOutputLine val : NAOutputLine.values()) {
      if (val.toString().equals(text)) {
        rc = val;
        break;
      }
    }

    return rc;
  }

  String mType = "";

  private NAOutputLine(String type) {
    mType = type;
  }

  /**
   * @return the textual representation of the NAOutputLine in the REST API
   */
  @Override
  public String toString() {
    return mType;
  }
}
