/*
 * Holds the options of a related-records query and turns them into either a map of HTTP request
 * parameters or a compact JSON string. Unset values are marked by sentinels: null arrays and
 * strings, relationshipId -1 and maxAllowableOffset NaN. Each output method leaves out any value
 * that still holds its sentinel. generateRequestParams builds the map RelatedRecordsTask sends;
 * toJsonString writes a smaller subset of the same options.
 */
package com.esri.core.internal.tasks.ags.query;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;

import java.util.LinkedHashMap;
import java.util.Map;

public class RelatedRecordsParameters extends TaskParameters {

  private static final long serialVersionUID = 1L;
  protected long[] objectIds = null;
  /**
   * -1 means unset, and only values above -1 are written, so 0 is a valid id.
   */
  protected int relationshipId = -1;
  protected String[] outFields = null;
  /**
   * NaN means unset; it is tested with Double.isNaN because NaN never equals itself.
   */
  double maxAllowableOffset = Double.NaN;
  SpatialReference outSR = null;
  /**
   * Defaults to true; the request map always carries it, and the JSON string carries it only when
   * it is false.
   */
  protected boolean returnGeometry = true;
  protected String definitionExpression = null;
  /**
   * These two flags are written to the request map only when true.
   */
  boolean returnDistinctValues = false;
  boolean returnCountOnly = false;
  private String gdbVersion = null;

  public void setMaxAllowableOffset(double maxAllowableOffset) {
    this.maxAllowableOffset = maxAllowableOffset;
  }

  public void setRelationshipId(int relationshipId) {
    this.relationshipId = relationshipId;
  }

  public void setOutSR(SpatialReference outSR) {
    this.outSR = outSR;
  }

  public void setDefinitionExpression(String condition) {
    this.definitionExpression = condition;
  }

  public void setReturnGeometry(boolean returnGeometry) {
    this.returnGeometry = returnGeometry;
  }

  public void setObjectIds(long[] objectIds2) {
    objectIds = objectIds2;

  }

  public void setOutFields(String[] outFields2) {
    outFields = outFields2;
  }

  public long[] getObjectIds() {
    return objectIds;
  }

  public int getRelationshipId() {
    return relationshipId;
  }

  public void setGdbVersion(String gdbVersion) {
    this.gdbVersion = gdbVersion;
  }

  public void setReturnDistinctValues(boolean returnDistinctValues) {
    this.returnDistinctValues = returnDistinctValues;
  }

  public void setReturnCountOnly(boolean returnCountOnly) {
    this.returnCountOnly = returnCountOnly;
  }

  public String[] getOutFields() {
    return outFields;
  }

  public double getMaxAllowableOffset() {
    return maxAllowableOffset;
  }

  public SpatialReference getOutSR() {
    return outSR;
  }

  public boolean isReturnGeometry() {
    return returnGeometry;
  }

  public String getDefinitionExpression() {
    return definitionExpression;
  }

  public boolean isReturnDistinctValues() {
    return returnDistinctValues;
  }

  public boolean isReturnCountOnly() {
    return returnCountOnly;
  }

  public String getGdbVersion() {
    return gdbVersion;
  }

  @Override
  public Map generateRequestParams() {
    // A LinkedHashMap keeps the parameters in the order they are put below.
    Map<String, String> hmap = new LinkedHashMap<String, String>();

    if (objectIds != null && objectIds.length > 0) {
      // Empty arrays are treated like null, and the ids are joined with commas into one value.
      hmap.put("objectIds", com.esri.core.internal.util.StringUtil.join(objectIds, ","));
    }

    if (outFields != null && outFields.length > 0) {
      hmap.put("outFields", com.esri.core.internal.util.StringUtil.join(outFields, ","));
    }

    if (relationshipId > -1) {
      hmap.put("relationshipId", Integer.toString(relationshipId));
    }

    // Written unconditionally, true included.
    hmap.put("returnGeometry", Boolean.toString(returnGeometry));

    if (!Double.isNaN(maxAllowableOffset)) {
      hmap.put("maxAllowableOffset", Double.toString(maxAllowableOffset));
    }

    if (outSR != null) {
      // The spatial reference is sent as its numeric id from getID.
      hmap.put("outSR", Integer.toString(outSR.getID()));
    }

    // A blank or whitespace-only expression is left out; the trim is used only for this test, and
    // the expression is sent untrimmed.
    if (definitionExpression != null && definitionExpression.trim().length() > 0) {
      hmap.put("definitionExpression", definitionExpression);
    }

    if (gdbVersion != null && gdbVersion.length() > 0) {
      hmap.put("gdbVersion", gdbVersion);
    }

    if (returnDistinctValues) {
      hmap.put("returnDistinctValues", Boolean.toString(returnDistinctValues));
    }

    if (returnCountOnly) {
      hmap.put("returnCountOnly", Boolean.toString(returnCountOnly));
    }

    return hmap;
  }

  /**
   * No checks are made; every combination of values passes.
   */
  public boolean validate() {
    return true;
  }

  public String toJsonString() {

    StringBuilder json = new StringBuilder();

    // Every member below is appended with a leading comma, and the stray comma after the brace is
    // removed at the end.
    json.append("{");

    if (objectIds != null && objectIds.length > 0) {
      json.append(",\"objectIds\":\"" + com.esri.core.internal.util.StringUtil.join(objectIds, ",") + "\"");
    }

    if (outFields != null && outFields.length > 0) {
      json.append(",\"outFields\":\"" + com.esri.core.internal.util.StringUtil.join(outFields, ",") + "\"");
    }

    // relationshipId is written as a bare number, while objectIds and outFields are quoted
    // strings.
    if (relationshipId > -1) {
      json.append(",\"relationshipId\":" + Integer.toString(relationshipId) + "");
    }

    // only when false since true is the default value
    if (!returnGeometry) {
      json.append(",\"returnGeometry\":false");
    }

    // In the JSON string the definition expression goes under the key "where", not
    // "definitionExpression" as in the request map.
    if (definitionExpression != null && definitionExpression.trim().length() > 0) {
      // escape backslashes and quotes so the expression stays a valid JSON string
      json.append(",\"where\":\""
          + definitionExpression.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
    }

    json.append("}");

    // With only relationshipId 2 set, the builder holds {,"relationshipId":2}, and deleting index
    // 1 gives {"relationshipId":2}; with nothing set it holds {} of length 2 and is left as it is.
    if (json.length() > 2) {
      json.delete(1, 2);
    }

    return json.toString();

  }
}
