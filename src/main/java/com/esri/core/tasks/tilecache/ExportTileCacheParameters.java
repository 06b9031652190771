package com.esri.core.tasks.tilecache;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.MultiPoint;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.f_2;
import com.esri.core.internal.util.c;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.ags.geoprocessing.GPFeatureRecordSetLayer;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Export tile cache parameters specify the levels and area of the cache to export.
 */
public class ExportTileCacheParameters extends f_2 {

  /**
   * Export by enum.
   */
  public static enum ExportBy {

    /**
     * Levels are specified by Id.
     * */
    ID("levelId");

    private String _value;

    private ExportBy(String value) {
      _value = value;
    }

    /**
     * @param value
     * @return ExportBy
     */
    public static ExportBy fromString(String value) {
      // Returns null for any string other than "levelId".
      ExportBy statusMatch = null;

      if ("levelId".equals(value)) {
        statusMatch = ID;
      }

      return statusMatch;
    }

    /**
     * @return String
     */
    public String getValue() {
      return _value;
    }

    @Override
    public String toString() {
      return _value;
    }
  }

  private static final String TILE_PACKAGE_FIELD = "tile_package";
  private static final String LEVELS_FIELD = "levels";
  private static final String EXPORT_BY_FIELD = "exportBy";
  private static final String AREA_OF_INTEREST_FIELD = "area_of_interest";
  private static final String RECOMPRESS_FIELD = "optimizeTilesForSize";
  private static final String RECOMPRESSION_QUALITY_FIELD = "compressionQuality";
  private static final long serialVersionUID = 1L;
  /**
   * Defaults to ID, so instances built by fromJson or the level-list setters always carry a value
   * unless JSON sets exportBy otherwise.
   */
  private ExportBy _exportBy = ExportBy.ID;

  private boolean _createAsTilePackage;
  /**
   * NaN marks an unset range bound. The level-of-detail getters turn it into 0, because (int) of
   * NaN is 0.
   */
  private double _minRange = Double.NaN;
  private double _maxRange = Double.NaN;
  private double[] _levels;
  /**
   * Selects which of the two level forms generateLevels writes. The constructors and setters flip
   * it, and the form not in use is left in place rather than cleared.
   */
  private boolean _usingRange = false;
  private Geometry _areaOfInterest;
  private SpatialReference _areaOfInterestSR;
  private boolean _recompressTileCache;
  private int _recompressionQuality;

  /**
   * Used only by fromJson. Fields keep their declared defaults until a matching JSON field
   * overwrites them.
   */
  private ExportTileCacheParameters() {

  }

  /**
   * Constructor.
   *
   * @param createAsTilePackage
   *          whether to generate a single tile package file instead of a tile
   *          cache folder.
   * @param minLevel
   *          the minimal level of the tile cache range to export.
   * @param maxLevel
   *          the maximal level of the tile cache range to export.
   * @param areaOfInterest
   *          with which tile cache parts to export.
   * @param areaOfInterestSR
   *          a spatial reference of <code>areaOfInterest</code>.
   */
  public ExportTileCacheParameters(boolean createAsTilePackage, int minLevel, int maxLevel, Geometry areaOfInterest,
      SpatialReference areaOfInterestSR) {
    _createAsTilePackage = createAsTilePackage;
    // Integer levels are stored as doubles so both constructors share the same range fields.
    _minRange = minLevel;
    _maxRange = maxLevel;
    _usingRange = true;
    _exportBy = ExportBy.ID;
    _areaOfInterest = areaOfInterest;
    _areaOfInterestSR = areaOfInterestSR;
  }

  /**
   * Constructor.
   *
   * @param createAsTilePackage
   *          whether to generate a single tile package file instead of a tile
   *          cache folder.
   * @param levels
   *          the levels of tile cache to export.
   * @param exportBy
   *          the terms in which the parameter levels is passed in.
   * @param areaOfInterest
   *          with which tile cache parts to export.
   * @param areaOfInterestSR
   *          a spatial reference of <code>areaOfInterest</code>.
   */
  public ExportTileCacheParameters(boolean createAsTilePackage, double[] levels, ExportBy exportBy,
      Geometry areaOfInterest, SpatialReference areaOfInterestSR) {
    // The level-list form leaves _usingRange false and both range bounds NaN.
    _createAsTilePackage = createAsTilePackage;
    _levels = levels;
    _exportBy = exportBy;
    _areaOfInterest = areaOfInterest;
    _areaOfInterestSR = areaOfInterestSR;
  }

  /**
   * creates an instance of ExportTileCacheParameters from JSON.
   *
   * @param jsonParser
   * @return ExportTileCacheParameters
   * @throws JsonParseException
   */
  public static ExportTileCacheParameters fromJson(JsonParser jsonParser) throws JsonParseException {
    // Stays null, and is returned as null, when the opening check on the parser fails.
    ExportTileCacheParameters exportTileCacheParameters = null;

    try {
      if (c.c(jsonParser)) {
        exportTileCacheParameters = new ExportTileCacheParameters();

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          String fieldname = jsonParser.getCurrentName();

          // go to the value
          jsonParser.nextToken();

          if (fieldname.equals(TILE_PACKAGE_FIELD)) {
            exportTileCacheParameters._createAsTilePackage = jsonParser.getBooleanValue();
          } else if (fieldname.equals(LEVELS_FIELD)) {
            // The levels value is a string such as "3-5" or "1,2,4", not a JSON array.
            exportTileCacheParameters.getLevelsFromJSON(jsonParser.getText());
          } else if (fieldname.equals(EXPORT_BY_FIELD)) {
            exportTileCacheParameters._exportBy = ExportBy.fromString(jsonParser.getText());

          } else if (fieldname.equals(AREA_OF_INTEREST_FIELD)) {
            // The area of interest is stored as a string holding geometry JSON, matching what
            // toJson writes. A null parse result leaves the area unset.
            String polygonJson = c.c(jsonParser.getText());
            MapGeometry polygon = GeometryEngine.jsonToGeometry(polygonJson);
            if (polygon != null) {
              exportTileCacheParameters._areaOfInterest = polygon.getGeometry();
              exportTileCacheParameters._areaOfInterestSR = polygon.getSpatialReference();
            }
          } else if (fieldname.equals(RECOMPRESS_FIELD)) {
            exportTileCacheParameters._recompressTileCache = jsonParser.getBooleanValue();
          } else if (fieldname.equals(RECOMPRESSION_QUALITY_FIELD)) {
            exportTileCacheParameters._recompressionQuality = jsonParser.getIntValue();
          } else {
            // skip the value of an unknown field
            jsonParser.skipChildren();
          }
        }
      }
    } catch (JsonParseException e) {
      // Parse errors keep their checked type; other I/O failures are wrapped unchecked.
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return exportTileCacheParameters;
  }

  /**
   * Returns 1 for null. Point order matters because each point multiplies the running result by
   * 31.
   */
  private int generateGeometryHashcode(Geometry geo) {
    final int prime = 31;
    int result = 1;
    if (geo == null) {
      return result;
    }

    if (geo instanceof MultiPath) {
      MultiPath path = (MultiPath) geo;
      for (int i = 0; i < path.getPointCount(); i++) {
        Point point = path.getPoint(i);
        result = generatePointHashCode(prime, result, point);
      }
    } else if (geo instanceof MultiPoint) {
      MultiPoint path = (MultiPoint) geo;
      for (int i = 0; i < path.getPointCount(); i++) {
        Point point = path.getPoint(i);
        result = generatePointHashCode(prime, result, point);
      }
    } else if (geo instanceof Envelope) {
      Envelope env = (Envelope) geo;
      // An envelope hashes its four corners in a fixed order, so equal envelopes hash the same.
      result = generatePointHashCode(prime, result, env.getUpperLeft());
      result = generatePointHashCode(prime, result, env.getUpperRight());
      result = generatePointHashCode(prime, result, env.getLowerLeft());
      result = generatePointHashCode(prime, result, env.getLowerRight());
    } else {
      // point case
      Point point = (Point) geo;
      result = generatePointHashCode(prime, result, point);
    }

    return result;
  }

  private String generateLevels() {
    String levelStr = null;

    if (_usingRange) {
      // A range of 2.3 to 5.0 becomes "3-5", with each bound rounded up.
      levelStr = String.format("%d-%d", (int) Math.ceil(_minRange), (int) Math.ceil(_maxRange));
    } else {
      StringBuilder sb = new StringBuilder();
      int i = 0;
      for (double d : _levels) {
        sb.append(i++ > 0 ? "," : "");
        // Double.toString writes whole levels with a fraction, so {1, 2} becomes "1.0,2.0".
        sb.append(((Double) d).toString());
      }
      levelStr = sb.toString();
    }

    return levelStr;
  }

  private int generatePointHashCode(final int prime, int result, Point point) {
    // X and Y are added, so swapping a point's coordinates gives the same contribution.
    return prime * result + Double.valueOf(point.getX()).hashCode() + Double.valueOf(point.getY()).hashCode();
  }

  /**
   * "3-5" sets the range to 3.0 and 5.0. "1,2,4" sets _levels to [1.0, 2.0, 4.0] and leaves
   * _usingRange as it was.
   */
  private void getLevelsFromJSON(String rangeStr) {
    // only a single range is supported
    if (rangeStr.contains("-")) {
      String[] range = rangeStr.split("-");

      // "1-3-5" splits into three parts and is rejected.
      if (range.length != 2) {
        throw new IllegalArgumentException("Currently only support a single range for tile cache levels");
      }
      _usingRange = true;
      _minRange = Double.valueOf(range[0]);
      _maxRange = Double.valueOf(range[1]);
    } else {
      String[] range = rangeStr.split(",");
      _levels = new double[range.length];
      for (int i = 0; i < range.length; i++) {
        _levels[i] = Double.valueOf(range[i]);
      }
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    ExportTileCacheParameters other = (ExportTileCacheParameters) obj;
    // Geometries are compared within this instance's spatial reference.
    if (_areaOfInterest == null) {
      if (other._areaOfInterest != null) {
        return false;
      }
    } else if (other._areaOfInterest == null || !GeometryEngine.equals(_areaOfInterest, other._areaOfInterest, _areaOfInterestSR)) {
      return false;
    }
    if (_areaOfInterestSR == null) {
      if (other._areaOfInterestSR != null) {
        return false;
      }
    } else if (other._areaOfInterestSR == null || _areaOfInterestSR.getID() != other._areaOfInterestSR.getID()) {
      return false;
    }
    if (_createAsTilePackage != other._createAsTilePackage) {
      return false;
    }
    if (_levels == null) {
      if (other._levels != null) {
        return false;
      }
    } else if (!Arrays.equals(_levels, other._levels)) {
      return false;
    }
    if (_exportBy == null) {
      if (other._exportBy != null) {
        return false;
      }
    } else if (!_exportBy.equals(other._exportBy)) {
      return false;
    }
    if (_recompressTileCache != other._recompressTileCache) {
      return false;
    }
    if (_recompressionQuality != other._recompressionQuality) {
      return false;
    }
    if (Double.compare(_minRange, other._minRange) != 0) {
      return false;
    }
    if (Double.compare(_maxRange, other._maxRange) != 0) {
      return false;
    }
    return true;
  }

  @Override
  public Map generateRequestParams() {
    Map params = new HashMap();

    params.put(TILE_PACKAGE_FIELD, _createAsTilePackage ? "true" : "false");
    // Always sent as the fixed value "DEFAULT".
    params.put("export_extent", "DEFAULT");
    params.put(LEVELS_FIELD, generateLevels());
    params.put(EXPORT_BY_FIELD, this._exportBy.getValue());
    params.put(RECOMPRESS_FIELD, _recompressTileCache ? "true" : "false");

    // The quality is sent only when recompression is on, although the field is always kept.
    if (_recompressTileCache) {
      params.put(RECOMPRESSION_QUALITY_FIELD, Integer.toString(_recompressionQuality));
    }

    // the area of interest is sent as a polygon in WGS84
    Polygon wgs84Polygon = null;
    // Only envelopes and polygons produce an area_of_interest parameter. Any other geometry type
    // leaves it out.
    if (_areaOfInterest instanceof Envelope) {
      Polygon poly = new Polygon();
      Envelope areaOfInterestEnv = (Envelope) _areaOfInterest;

      // Corners go upper-left, upper-right, lower-right, lower-left, which traces the ring
      // clockwise.
      poly.startPath(areaOfInterestEnv.getUpperLeft());
      poly.lineTo(areaOfInterestEnv.getUpperRight());
      poly.lineTo(areaOfInterestEnv.getLowerRight());
      poly.lineTo(areaOfInterestEnv.getLowerLeft());
      poly.closeAllPaths();
      // 4326 is the WGS84 spatial reference.
      wgs84Polygon = (Polygon) GeometryEngine.project(poly, _areaOfInterestSR, SpatialReference.create(4326));
    } else if (_areaOfInterest instanceof Polygon) {
      wgs84Polygon = (Polygon) GeometryEngine.project(_areaOfInterest, _areaOfInterestSR, SpatialReference.create(4326));
    }

    // The polygon is wrapped as a single-graphic feature set, the form the geoprocessing service
    // takes.
    if (wgs84Polygon != null) {
      GPFeatureRecordSetLayer gpLayer = new GPFeatureRecordSetLayer();
      gpLayer.setGeometryType(Geometry.Type.POLYGON);
      Graphic g = new Graphic(wgs84Polygon, null);
      gpLayer.addGraphic(g);
      params.put(AREA_OF_INTEREST_FIELD, gpLayer.generateValueParams());
    }
    return params;
  }

  /**
   * For a tile cache specified by individual levels, returns the levels.
   *
   * @return double[]
   */
  public double[] getLevels() {
    return _levels;
  }

  /**
   * For a tile cache specified by range of levels, returns the max level of
   * detail, or 0 if not set.
   *
   * @return int
   */
  public int getMaxLevelOfDetail() {
    // Range bounds are rounded up, the same way generateLevels does it.
    return (int) Math.ceil(_maxRange);
  }

  /**
   * For a tile cache specified by range of levels, returns the min level of
   * detail, or 0 if not set.
   *
   * @return int
   */
  public int getMinLevelOfDetail() {
    return (int) Math.ceil(_minRange);
  }

  /**
   * returns whether to optimize tiles for space to reduce the tile cache size.
   *
   * @return true/false
   */
  public boolean getRecompressTileCache() {
    return _recompressTileCache;
  }

  /**
   * returns the compression quality used when the tile cache is optimized for
   * space.
   *
   * @return int
   */
  public int getRecompressionQuality() {
    return _recompressionQuality;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hashes the same fields that equals compares, with geometry hashed by its coordinates.
    result = prime * result + ((_areaOfInterest == null) ? 0 : generateGeometryHashcode(_areaOfInterest));
    result = prime * result + ((_areaOfInterestSR == null) ? 0 : _areaOfInterestSR.getID());
    result = prime * result + (_createAsTilePackage ? 1231 : 1237);
    result = prime * result + ((_levels == null) ? 0 : Arrays.hashCode(_levels));
    result = prime * result + ((_exportBy == null) ? 0 : _exportBy.hashCode());
    result = prime * result + (_recompressTileCache ? 1231 : 1237);
    result = prime * result + _recompressionQuality;
    result = prime * result + Double.valueOf(_minRange).hashCode();
    result = prime * result + Double.valueOf(_maxRange).hashCode();
    return result;
  }

  /**
   * sets the list of levels of detail to export.
   *
   * @param levels
   *          array of levels.
   */
  public void setLevels(double[] levels) {
    // override previous settings of export by range
    _usingRange = false;
    // The range bounds are kept but ignored while _usingRange is false.
    _levels = levels;
  }

  /**
   * sets the max level of detail.
   *
   * @param maxLOD
   */
  public void setMaxLevelOfDetail(int maxLOD) {
    // override previous settings of export by levels and default to
    // ExportBy.ID
    _exportBy = ExportBy.ID;
    _usingRange = true;
    // Setting only one bound leaves the other at NaN or its previous value.
    _maxRange = maxLOD;
  }

  /**
   * sets the min level of detail.
   *
   * @param minLOD
   */
  public void setMinLevelOfDetail(int minLOD) {
    // override previous settings of export by levels
    _exportBy = ExportBy.ID;
    _usingRange = true;
    _minRange = minLOD;
  }

  /**
   * sets whether to optimize tiles for space to reduce the tile cache size.
   *
   * @param recompressTileCache
   */
  public void setRecompressTileCache(boolean recompressTileCache) {
    _recompressTileCache = recompressTileCache;
  }

  /**
   * sets the recompression quality level.
   *
   * @param recompressionQuality
   */
  public void setRecompressionQuality(int recompressionQuality) {
    // Both ends are inclusive. fromJson assigns this field directly without this check.
    if (recompressionQuality < 0 || recompressionQuality > 100) {
      throw new IllegalArgumentException("Recompression quality must be in range 0-100");
    }
    _recompressionQuality = recompressionQuality;
  }

  /**
   * Generates a JSON representation of these parameters.
   *
   * @return String
   */
  public String toJson() {
    StringWriter writer = new StringWriter();

    JsonGenerator jsonGenerator = c.a(writer);

    try {
      jsonGenerator.writeStartObject();

      jsonGenerator.writeBooleanField(TILE_PACKAGE_FIELD, _createAsTilePackage);
      jsonGenerator.writeStringField(LEVELS_FIELD, generateLevels());
      jsonGenerator.writeStringField(EXPORT_BY_FIELD, this._exportBy.getValue());
      // The geometry JSON is written as a string value so fromJson can read it back with getText.
      jsonGenerator.writeStringField(AREA_OF_INTEREST_FIELD,
          GeometryEngine.geometryToJson(_areaOfInterestSR, _areaOfInterest));

      jsonGenerator.writeBooleanField(RECOMPRESS_FIELD, _recompressTileCache);
      // Written even when recompression is off, unlike generateRequestParams.
      jsonGenerator.writeNumberField(RECOMPRESSION_QUALITY_FIELD, _recompressionQuality);

      jsonGenerator.writeEndObject();
      jsonGenerator.close();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    return writer.toString();
  }

  // checks that the area of interest is an area geometry
  @Override
  public boolean validate() {
    // An area geometry is required, since only polygons and envelopes are sent as the area of
    // interest.
    return _areaOfInterest != null && Geometry.isArea(_areaOfInterest.getType().value());
  }
}
