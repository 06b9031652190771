package com.esri.core.tasks.ags.na;

/**
 * Used to indicate how the time of day should be used.
 */
@Deprecated
public enum NATimeOfDayUsage {

  START_TIME(
  "esriNATimeOfDayUseAsStartTime"), END_TIME(
  "esriNATimeOfDayUseAsEndTime"), NOT_USED(
  "esriNATimeOfDayNotUsed"), SERVER_DEFAULT("default");

  /**
   * @param text
   * @return a predefined value for the given textual representation of the
   *         NATimeOfDayUsage in the REST API.
   */
  public static NATimeOfDayUsage get(String text) {
    // Matches the REST text from toString, not the constant name, and is case-sensitive.
    // get("esriNATimeOfDayUseAsEndTime") gives END_TIME, while get("END_TIME") or null gives null.
    NATimeOfDayUsage rc = null;
    for (NATimeOfDayUsage val : NATimeOfDayUsage.values()) {
      if (val.toString().equals(text)) {
        rc = val;
        break;
      }
    }

    return rc;
  }

  String mType = "";

  private NATimeOfDayUsage(String type) {
    mType = type;
  }

  /**
   * @return the textual representation of the NATimeOfDayUsage in the REST API
   */
  @Override
  public String toString() {
    return mType;
  }
}
