/*
 * Maps each U-turn policy to the string value sent to the server; toString returns that string and
 * get looks it up.
 */
package com.esri.core.tasks.ags.na;

@Deprecated
public enum UTurnRestriction
{
  ALLOW_BACKTRACK("esriNFSBAllowBacktrack"),
  AT_DEAD_ENDS_ONLY("esriNFSBAtDeadEndsOnly"),
  NO_BACKTRACK("esriNFSBNoBacktrack"),
  AT_DEAD_ENDS_AND_INTERSECTIONS("esriNFSBAtDeadEndsAndIntersections"),
  SERVER_DEFAULT("default");
  
  String mType;
  
  private UTurnRestriction(String type)
  {
    this.mType = type;
  }
  
  // Finds the restriction whose server value matches, or null if none does
  public static UTurnRestriction get(String type)
  {
    for (UTurnRestriction restriction : values()) {
      if (restriction.mType.equals(type)) {
        return restriction;
      }
    }
    // Also reached for null input, since equals never matches null.
    return null;
  }
  
  public String toString()
  {
    return this.mType;
  }
}
