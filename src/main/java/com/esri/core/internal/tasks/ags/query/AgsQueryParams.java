/*
 * Holds the settings of one feature query and turns them into either a map of request parameters
 * or a JSON object string. Callers fill the fields through setters, some of which return this so
 * calls can be chained, and then call generateRequestParams or toJson; both read the same fields
 * but emit different subsets under different rules. The deprecated overloads convert between the
 * older ags query types and the current Order and OutStatistics types when a value is set or read.
 * equals and hashCode go over the same group of fields, so the two stay consistent.
 */
package com.esri.core.internal.tasks.ags.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.GeometryUtils;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.map.DynamicLayerInfo;
import com.esri.core.map.TimeExtent;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.OrderByFields;
import com.esri.core.tasks.query.Order;
import com.esri.core.tasks.query.OutStatistics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Mutable parameter holder; validate performs no checks, so any combination of values, including
 * none set, reaches the builders.
 */
public class AgsQueryParams extends TaskParameters {

  private static final long serialVersionUID = 1L;

  protected String whereClause;
  /**
   * Defaults to true; generateRequestParams sends it every time, while toJson writes it only when
   * it is false.
   */
  protected boolean returnGeometry = true;
  protected String[] outFields;
  /**
   * Zero means no generalisation: generateRequestParams emits it only when it is strictly greater
   * than zero, and toJson never emits it.
   */
  double maxAllowableOffset = 0;
  /**
   * -1 marks "no limit"; any other value, including 0 or another negative number, is sent as
   * maxFeatures by both builders.
   */
  protected int maxFeatures = -1;
  protected Geometry geometry;
  protected long[] objectIds;
  protected boolean returnIdsOnly = false;
  protected SpatialReference inSpatialReference;
  /**
   * Raw map keyed by field name; both builders cast each key to String and each value to Order, so
   * the values must be Order instances when a request is built.
   */
  protected Map orderByFields;
  /**
   * When null and a geometry is present, both builders fall back to INTERSECTS.
   */
  SpatialRelationship spatialRelationship;
  SpatialReference outSpatialReference;
  String text;
  boolean returnM = false;
  boolean returnZ = false;
  DynamicLayerInfo dynamicLayerInfo;
  TimeExtent timeExtent;
  String[] groupByFieldsForStatistics;
  OutStatistics[] outStatistics;
  /**
   * Sent only when non-null, so an empty string is still sent.
   */
  String gdbVersion = null;

  /**
   * Rebuilds a reference from its id when the id is 0 or more, otherwise from its WKT text; null
   * input gives null, a reference with neither a usable id nor text is returned unchanged, and a
   * failure while parsing the text prints the stack trace and returns null.
   */
  static final SpatialReference resolveSpatialReference(
      SpatialReference reference) {
    SpatialReference resolvedRef = null;
    if (reference != null) {
      int id = reference.getID();
      if (id >= 0) {
        resolvedRef = SpatialReference.create(id);
      } else {

        String wktStr = reference.getText();
        if (wktStr != null) {
          try {
            resolvedRef = SpatialReference.create(wktStr);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        } else {
          // neither a wkid nor a wkt: keep the reference as it is
          resolvedRef = reference;
        }
      }
    }
    return resolvedRef;
  }

  /**
   * Maps each legacy statistic type to the current constant with the same name; null input, or a
   * constant outside the seven listed, gives null.
   */
  private OutStatistics.Type convertStatisticsType(
      com.esri.core.tasks.ags.query.OutStatistics.Type type)
  {
    OutStatistics.Type outType = null;
    if (type != null) {
      switch (type) {
      case AVG:
        outType = OutStatistics.Type.AVG;
        break;
      case COUNT:
        outType = OutStatistics.Type.COUNT;
        break;
      case MAX:
        outType = OutStatistics.Type.MAX;
        break;
      case MIN:
        outType = OutStatistics.Type.MIN;
        break;
      case STDDEV:
        outType = OutStatistics.Type.STDDEV;
        break;
      case SUM:
        outType = OutStatistics.Type.SUM;
        break;
      case VAR:
        outType = OutStatistics.Type.VAR;
        break;
      }
    }
    return outType;
  }

  /**
   * Builds a new array of the same length, one converted entry per input entry in the same order;
   * each input element must be non-null because its getters are called directly.
   */
  private OutStatistics[] convertStatistics(
      com.esri.core.tasks.ags.query.OutStatistics[] statistics)
  {
    OutStatistics[] stats = null;
    if (statistics == null) {
      stats = null;
    } else {
      stats = new OutStatistics[statistics.length];
      int index = 0;
      for (com.esri.core.tasks.ags.query.OutStatistics stat : statistics) {
        stats[index] = new OutStatistics(
            convertStatisticsType(stat.getType()),
            stat.getOnStatisticField(),
            stat.getOutStatisticFieldName());
        index++;
      }
    }
    return stats;
  }

  @SuppressWarnings("unchecked")
  private Map toOrderMap(Map map) {
    Map result;
    if (map == null) {
      result = null;
    }
    else {
      // The result is a LinkedHashMap, so the key order of the input map is kept, and the order
      // of the sort fields in the request follows the iteration order of the input.
      result = new LinkedHashMap();

      for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
        Map.Entry entry = (Map.Entry) i.next();
        // Compares by identity, so every value other than OrderByFields.ASC, null included,
        // becomes DESC; for example {NAME: ASC, POP: null} becomes {NAME: ASC, POP: DESC}.
        Order order = entry.getValue() == OrderByFields.ASC
            ? Order.ASC
                : Order.DESC;
            result.put(entry.getKey(), order);
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  private Map toOrderByFieldsMap(Map map) {
    Map result;
    if (map == null) {
      result = null;
    }
    else {
      // A HashMap, so unlike toOrderMap the returned map does not keep the iteration order of the
      // stored map.
      result = new HashMap();

      for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
        Map.Entry entry = (Map.Entry) i.next();
        // Same identity rule in the other direction: anything that is not Order.ASC becomes
        // OrderByFields.DESC.
        OrderByFields order = entry.getValue() == Order.ASC
            ? OrderByFields.ASC
                : OrderByFields.DESC;
        result.put(entry.getKey(), order);
      }

    }
    return result;
  }

  public int getMaxFeatures() {
    return maxFeatures;
  }

  public AgsQueryParams setSpatialRelationship(
      SpatialRelationship spatialRelationship_) {
    this.spatialRelationship = spatialRelationship_;
    return this;
  }

  public AgsQueryParams setWhereClause(String whereClause_) {
    this.whereClause = whereClause_;
    return this;
  }

  public AgsQueryParams setReturnGeometry(boolean returnGeometry_) {
    this.returnGeometry = returnGeometry_;
    return this;
  }

  public AgsQueryParams setOutFields(String[] outFieldsList_) {
    this.outFields = outFieldsList_;
    return this;
  }

  public void setMaxAllowableOffset(double maxAllowableOffset_) {
    this.maxAllowableOffset = maxAllowableOffset_;
  }

  public void setMaxFeatures(int maxFeatures_) {
    this.maxFeatures = maxFeatures_;
  }

  public void setGeometry(Geometry geometry_) {
    this.geometry = geometry_;
  }

  public void setDynamicLayerInfo(DynamicLayerInfo dynamicLayerInfo_) {
    this.dynamicLayerInfo = dynamicLayerInfo_;
  }

  public void setTimeExtent(TimeExtent timeExtent_) {
    this.timeExtent = timeExtent_;
  }

  /**
   * Stored as given, without conversion; use Order values here because the builders cast to Order.
   */
  public void setOrderByFields(final Map orderByFields_) {
    this.orderByFields = orderByFields_;
  }

  public void setObjectIds(long[] objectIds_) {
    this.objectIds = objectIds_;
  }

  @Deprecated
  public void setOutStatistics(
      com.esri.core.tasks.ags.query.OutStatistics[] statistics_)
  {
    // The legacy statistics are converted once, here, so getOutStatistics returns the converted
    // array and not the one passed in.
    this.outStatistics = convertStatistics(statistics_);
  }

  public void setOutStatistics(OutStatistics[] statistics_) {
    this.outStatistics = statistics_;
  }

  public AgsQueryParams setOutSpatialReference(
      SpatialReference outSpatialReference_) {
    this.outSpatialReference = outSpatialReference_;
    return this;
  }

  public AgsQueryParams setText(String text_) {
    this.text = text_;
    return this;
  }

  public AgsQueryParams setReturnIdsOnly(boolean returnIdsOnly_) {
    this.returnIdsOnly = returnIdsOnly_;
    return this;
  }

  public DynamicLayerInfo getDynamicLayerInfo() {
    return dynamicLayerInfo;
  }

  @SuppressWarnings("deprecation")
  @Deprecated
  public void setOrderBy(final Map orderByFields_) {
    // Converts OrderByFields values to Order while keeping the key order of the argument, which
    // decides the order of the sort fields in the request.
    this.orderByFields = toOrderMap(orderByFields_);
  }

  public void setGroupByFieldsForStatistics(String[] groupByFieldsForStatistics_) {
    this.groupByFieldsForStatistics = groupByFieldsForStatistics_;
  }

  public void setInSpatialReference(SpatialReference spatialReference) {
    this.inSpatialReference = spatialReference;
  }

  public void setGdbVersion(String gdbVersion_) {
    this.gdbVersion = gdbVersion_;
  }

  public void setReturnZ(boolean returnZ_) {
    this.returnZ = returnZ_;
  }

  public boolean hasDynamicLayerInfo() {
    return dynamicLayerInfo != null;
  }

  public void setReturnM(boolean returnM_) {
    this.returnM = returnM_;
  }

  public long[] getObjectIds() {
    return objectIds;
  }

  public String getWhereClause() {
    return whereClause;
  }

  /**
   * Requires the exact same runtime class, so an instance of a subclass never equals an instance
   * of this class.
   */
  @Override
  public boolean equals(Object rhs_) {
    if (this == rhs_) {
      return true;
    }
    if (rhs_ == null) {
      return false;
    }
    if (getClass() != rhs_.getClass()) {
      return false;
    }
    AgsQueryParams other = (AgsQueryParams) rhs_;
    if (timeExtent == null) {
      if (other.timeExtent != null) {
        return false;
      }
    }
    else {
      if (!timeExtent.equals(other.timeExtent)) {
        return false;
      }
    }
    if (dynamicLayerInfo == null) {
      if (other.dynamicLayerInfo != null) {
        return false;
      }
    }
    else {
      if (!dynamicLayerInfo.equals(other.dynamicLayerInfo)) {
        return false;
      }
    }
    if (geometry == null) {
      if (other.geometry != null) {
        return false;
      }
    }
    else {
      if (!geometry.equals(other.geometry)) {
        return false;
      }
    }
    // Arrays.equals compares contents, so two distinct arrays holding the same names are equal.
    if (!Arrays.equals(
        groupByFieldsForStatistics,
        other.groupByFieldsForStatistics)) {
      return false;
    }
    if (inSpatialReference == null) {
      if (other.inSpatialReference != null) {
        return false;
      }
    }
    else {
      if (!inSpatialReference.equals(other.inSpatialReference)) {
        return false;
      }
    }
    // Comparing the bit patterns makes NaN equal to NaN and tells 0.0 apart from -0.0, which
    // matches the hash computed in hashCode.
    if (Double.doubleToLongBits(maxAllowableOffset) != Double.doubleToLongBits(
        other.maxAllowableOffset)) {
      return false;
    }
    if (maxFeatures != other.maxFeatures) {
      return false;
    }
    if (!Arrays.equals(objectIds, other.objectIds)) {
      return false;
    }
    if (orderByFields == null) {
      if (other.orderByFields != null) {
        return false;
      }
    }
    else {
      if (!orderByFields.equals(other.orderByFields)) {
        return false;
      }
    }
    if (!Arrays.equals(outFields, other.outFields)) {
      return false;
    }
    if (outSpatialReference == null) {
      if (other.outSpatialReference != null) {
        return false;
      }
    }
    else {
      if (!outSpatialReference.equals(other.outSpatialReference)) {
        return false;
      }
    }
    // Compares element by element with each OutStatistics equals, with null elements matching only
    // null.
    if (!Arrays.equals(outStatistics, other.outStatistics)) {
      return false;
    }
    if (returnGeometry != other.returnGeometry) {
      return false;
    }
    if (returnIdsOnly != other.returnIdsOnly) {
      return false;
    }
    // Identity comparison is enough for enum constants.
    if (spatialRelationship != other.spatialRelationship) {
      return false;
    }
    if (text == null) {
      if (other.text != null) {
        return false;
      }
    }
    else {
      if (!text.equals(other.text)) {
        return false;
      }
    }
    if (whereClause == null) {
      if (other.whereClause != null) {
        return false;
      }
    }
    else {
      if (!whereClause.equals(other.whereClause)) {
        return false;
      }
    }
    if (isReturnZ() != other.returnZ) {
      return false;
    }
    if (isReturnM() != other.returnM) {
      return false;
    }
    return true;
  }

  public String getText() {
    return text;
  }

  public double getMaxAllowableOffset() {
    return maxAllowableOffset;
  }

  @Override
  public Map generateRequestParams() {

    @SuppressWarnings("unchecked")
    Map params = new LinkedHashMap();

    if (this.hasDynamicLayerInfo() == true) {
      // If the layer cannot be serialised, the request is not built.
      try {
        params.put("layer", dynamicLayerInfo.toJson());
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    }
    // Text and where are each sent only when StringUtils.isEmpty does not report them empty.
    if (!StringUtils.isEmpty(text)) {
      params.put("text", text);
    }
    if (!StringUtils.isEmpty(whereClause)) {
      params.put("where", whereClause);
    }
    if (geometry != null) {
      // A failure part way through stops the request from being built.
      try {
        // inSR, geometryType and spatialRel are sent only together with a geometry, and any
        // exception in this block is rethrown wrapped, so no partial map is returned.
        params.put("geometry", GeometryEngine.geometryToJson(null, geometry));
        if (inSpatialReference != null) {
          // The spatial reference is sent as its numeric id, which is converted to a decimal
          // string.
          params.put("inSR", Integer.toString(inSpatialReference.getID()));
        }
        params.put(
            "geometryType",
            GeometryUtils.toGeometryTypeString(geometry.getType()));
        params.put("spatialRel",
            spatialRelationship == null ? SpatialRelationship.INTERSECTS
                .getValue() : spatialRelationship.getValue()
            );
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    }
    if (this.outSpatialReference != null) {
      // Written as the id only, the same way as inSR.
      params.put("outSR", String.valueOf(this.outSpatialReference.getID()));
    }
    if (this.maxAllowableOffset > 0) {
      params.put("maxAllowableOffset", Double.toString(maxAllowableOffset));
    }
    // Both flags are always present, as "true" or "false".
    params.put("returnGeometry", Boolean.toString(this.returnGeometry));
    params.put("returnIdsOnly", Boolean.toString(this.returnIdsOnly));
    // Field names and object ids are each joined with commas into one value, for example ids 3, 7
    // and 9 become "3,7,9".
    if (!StringUtils.isEmpty(this.outFields)) {
      params.put(
          "outFields",
          StringUtils.join(this.outFields, ","));
    }
    if (!StringUtils.isEmpty(this.objectIds)) {
      params.put(
          "objectIds",
          StringUtils.join(this.objectIds, ","));
    }
    if (this.timeExtent != null) {
      params.put("time", this.timeExtent.toString());
    }
    // Builds a comma list of "field order" pairs in the map's iteration order; empty keys are
    // skipped, and a null order writes the bare field name. For an Order whose toString is ASC,
    // the entries NAME ASC and POP with no order give "NAME asc,POP".
    if (this.orderByFields != null && this.orderByFields.isEmpty() == false) {
      StringBuilder sbOrderByFields = new StringBuilder();
      boolean first = true;
      for (Iterator i_ = this.orderByFields.keySet().iterator(); i_
          .hasNext();) {
        String key = (String) i_.next();
        if (StringUtils.isEmpty(key)) {
          continue;
        }
        if (first) {
          first = false;
        }
        else {
          sbOrderByFields.append(',');
        }
        sbOrderByFields.append(key);
        Order value = (Order) this.orderByFields.get(key);
        if (value != null) {
          sbOrderByFields.append(' ').append(value.toString().toLowerCase());
        }
      }
      // If every key was skipped, the builder is empty and no orderByFields parameter is sent.
      if (sbOrderByFields.length() > 0) {
        params.put("orderByFields", sbOrderByFields.toString());
      }
    }
    if (!StringUtils
        .isEmpty(this.groupByFieldsForStatistics)) {
      params.put(
          "groupByFieldsForStatistics",
          StringUtils.join(
              this.groupByFieldsForStatistics,
              ","));
    }
    // Builds a JSON array from each statistic's own JSON, skipping null or empty entries; if all
    // are skipped, "[]" is still sent.
    if (!StringUtils.isEmpty(this.outStatistics)) {
      StringBuilder sbOutStatistics = new StringBuilder();
      sbOutStatistics.append('[');
      boolean first = true;
      OutStatistics[] outStats = this.outStatistics;
      for (int n = outStats.length, j = 0; j < n; ++j) {
        OutStatistics statistics = outStats[j];
        if (statistics == null || statistics.isEmpty()) {
          continue;
        }
        if (first) {
          first = false;
        }
        else {
          sbOutStatistics.append(',');
        }
        sbOutStatistics.append(statistics.toJson());
      }
      sbOutStatistics.append(']');
      params.put("outStatistics", sbOutStatistics.toString());
    }
    params.put("returnZ", Boolean.toString(this.returnZ));
    params.put("returnM", Boolean.toString(this.returnM));
    if (this.gdbVersion != null) {
      params.put("gdbVersion", gdbVersion);
    }
    // The -1 sentinel keeps maxFeatures out of the request.
    if (this.maxFeatures != -1) {
      params.put("maxFeatures", Integer.toString(this.maxFeatures));
    }
    return params;
  }

  public SpatialRelationship getSpatialRelationship() {
    return spatialRelationship;
  }

  /**
   * Combines the same fields that equals compares, with the usual 31-multiplier scheme; 1231 and
   * 1237 are the values Boolean.hashCode gives for true and false.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;

    result = prime * result + ((timeExtent == null) ? 0 : timeExtent.hashCode());
    result = prime * result + ((dynamicLayerInfo == null) ? 0 : dynamicLayerInfo.hashCode());
    result = prime * result + ((geometry == null) ? 0 : geometry.hashCode());
    result = prime * result + Arrays.hashCode(groupByFieldsForStatistics);
    result = prime * result + ((inSpatialReference == null) ? 0 : inSpatialReference.hashCode());
    long temp;
    // Folds the 64-bit pattern of the double into an int by XOR-ing its high and low halves, the
    // same folding Double.hashCode uses.
    temp = Double.doubleToLongBits(maxAllowableOffset);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + maxFeatures;
    result = prime * result + Arrays.hashCode(objectIds);
    result = prime * result + ((orderByFields == null) ? 0 : orderByFields.hashCode());
    result = prime * result + Arrays.hashCode(outFields);
    result = prime * result + ((outSpatialReference == null) ? 0 : outSpatialReference.hashCode());
    result = prime * result + Arrays.hashCode(outStatistics);
    result = prime * result + (returnGeometry ? 1231 : 1237);
    result = prime * result + (returnIdsOnly ? 1231 : 1237);
    result = prime * result
        + ((spatialRelationship == null) ? 0 : spatialRelationship.hashCode());
    result = prime * result + ((text == null) ? 0 : text.hashCode());
    result = prime * result + ((whereClause == null) ? 0 : whereClause.hashCode());
    result = prime * result + (returnZ ? 1231 : 1237);
    result = prime * result + (returnM ? 1231 : 1237);
    return result;
  }

  public SpatialReference getOutSpatialReference() {
    return outSpatialReference;
  }

  public boolean isReturnGeometry() {
    return returnGeometry;
  }

  public boolean isReturnIdsOnly() {
    return returnIdsOnly;
  }

  public String[] getOutFields() {
    return outFields;
  }

  public SpatialReference getInSpatialReference() {
    return inSpatialReference;
  }

  public TimeExtent getTimeExtent() {
    return timeExtent;
  }

  /**
   * Appends each present member with a leading comma and removes the comma after the brace at the
   * end. It writes fewer members than generateRequestParams: no text, layer, time,
   * maxAllowableOffset, returnZ, returnM or gdbVersion, and the two boolean flags only when they
   * differ from their defaults.
   */
  public String toJson() {
    StringBuilder json = new StringBuilder();
    json.append("{"); //$NON-NLS-1$
    if (!StringUtils.isEmpty(whereClause)) {
      // The where clause is escaped before it is inserted between quotes.
      json.append(",\"where\":\"" + escapeJsonString(whereClause) + "\"");
    }
    if (geometry != null) {
      // Unlike generateRequestParams, a failure here only prints the stack trace, so the JSON can
      // hold the geometry members written before the exception.
      try {
        json.append(",\"geometry\":" + GeometryEngine.geometryToJson(null, geometry));

        if (inSpatialReference != null) {
          // The id is written as a bare JSON number, while outFields and objectIds below are
          // written as quoted strings.
          json.append(",\"inSR\":" + Integer.toString(inSpatialReference.getID()));
        }

        json.append(",\"geometryType\":\"" + GeometryUtils.toGeometryTypeString(geometry.getType())
            + "\"");
        json.append(",\"spatialRel\":\""
            + (spatialRelationship == null ? SpatialRelationship.INTERSECTS.getValue()
                : spatialRelationship.getValue()) + "\"");

      } catch (Exception e) {

        e.printStackTrace();
      }
    }
    if (this.outSpatialReference != null) {
      json.append(",\"outSR\":" + Integer.toString(this.outSpatialReference.getID()));
    }
    if (returnGeometry == false) {
      json.append(",\"returnGeometry\":false");
    }
    if (returnIdsOnly == true) {
      json.append(",\"returnIdsOnly\":true");
    }
    // Written as a bare number only when it is not the -1 sentinel.
    if (maxFeatures != -1) {
      json.append(",\"maxFeatures\":" + maxFeatures);
    }
    if (!StringUtils.isEmpty(outFields)) {
      json.append(",\"outFields\":\"" + StringUtils.join(outFields, ",") + "\"");
    }
    if (!StringUtils.isEmpty(objectIds)) {
      json.append(",\"objectIds\":\"" + StringUtils.join(objectIds, ",") + "\"");
    }
    // The sort list is built by the same rules as in generateRequestParams and then wrapped in
    // quotes.
    if (orderByFields != null && orderByFields.isEmpty() == false) {
      StringBuilder sbOrderByFields = new StringBuilder();
      boolean first = true;
      for (Iterator i_ = orderByFields.keySet().iterator(); i_
          .hasNext();) {
        String key = (String) i_.next();
        if (StringUtils.isEmpty(key)) {
          continue;
        }
        if (first) {
          first = false;
        }
        else {
          sbOrderByFields.append(',');
        }
        sbOrderByFields.append(key);
        Order value = (Order) orderByFields.get(key);
        if (value != null) {
          sbOrderByFields.append(' ').append(value.toString().toLowerCase());
        }
      }
      if (sbOrderByFields.length() > 0) {
        json.append(",\"orderByFields\":\"" + sbOrderByFields.toString() + "\"");
      }
    }
    if (!StringUtils
        .isEmpty(this.groupByFieldsForStatistics)) {
      json.append(",\"groupByFieldsForStatistics\":\"" + StringUtils.join(
          this.groupByFieldsForStatistics,
          ",") + "\"");
    }
    // Written as a raw JSON array, not quoted; null or empty statistics are skipped just as in
    // generateRequestParams.
    if (!StringUtils
        .isEmpty(this.outStatistics))
    {
      StringBuilder sbOutStatistics = new StringBuilder();
      sbOutStatistics.append('[');
      boolean first = true;
      OutStatistics[] outStats = this.outStatistics;
      for (int n = outStats.length, j = 0; j < n; ++j) {
        OutStatistics statistics = outStats[j];
        if (statistics == null || statistics.isEmpty()) {
          continue;
        }
        if (first) {
          first = false;
        }
        else {
          sbOutStatistics.append(',');
        }
        sbOutStatistics.append(statistics.toJson());
      }
      sbOutStatistics.append(']');
      json.append(",\"outStatistics\":" + sbOutStatistics.toString());
    }
    json.append("}");
    // drop the leading comma after the opening brace
    if (json.length() > 2) {
      // For example, with only a where clause A=1 the buffer is {,"where":"A=1"}, and deleting
      // index 1 gives {"where":"A=1"}; with nothing appended the buffer is {}, of length 2, so
      // nothing is removed.
      json.delete(1, 2);
    }
    return json.toString();
  }

  private static String escapeJsonString(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '"' || c == '\\') {
        sb.append('\\').append(c);
      } else if (c < 0x20) {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  public Geometry getGeometry() {
    return geometry;
  }

  public Map getOrderByFields() {
    return orderByFields;
  }

  @SuppressWarnings("deprecation")
  @Deprecated
  public Map getOrderByFieldsMap() {
    // Converts on every call into a new map, so changing the returned map does not change the
    // stored orderByFields.
    return toOrderByFieldsMap(orderByFields);
  }

  public String[] getGroupByFieldsForStatistics() {
    return groupByFieldsForStatistics;
  }

  public OutStatistics[] getOutStatistics() {
    return outStatistics;
  }

  public boolean isReturnZ() {
    return returnZ;
  }

  public boolean isReturnM() {
    return returnM;
  }

  @Override
  public boolean validate() {
    // No checks are made, so callers always get true whatever the field values are.
    return true;
  }

  public String getGdbVersion() {
    return gdbVersion;
  }
}
