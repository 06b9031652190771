package com.esri.core.internal.tasks.identify;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;

/**
 * Identify parameters.
 * 
 */
public class IdentifyParameters extends TaskParameters {
	private static final String RETURN_Z_PARAM = "returnZ";
	private static final String RETURN_M_PARAM = "returnM";
	private static final long serialVersionUID = 1L;

	private static final String TOLERANCE_PARAM = "tolerance";
	private static final String MAP_EXTENT_PARAM = "mapExtent";
	private static final String SR_PARAM = "sr";
	private static final String GEOMETRY_PARAM = "geometry";
	private static final String GEOMETRY_TYPE_PARAM = "geometryType";
	private static final String RETURN_GEOMETRY_PARAM = "returnGeometry";
	private static final String LAYER_DEFS_PARAM = "layerDefs";

	/**
	 * These map to "all", "visible" and "top" in the request.
	 */
	public static final int LAYERS_ALL = 0;
	public static final int LAYERS_VISIBLE = 1;
	public static final int LAYERS_TOP = 2;

	Geometry geometry;
	Envelope mapExtent;
	String format;
	SpatialReference spatialReference;
	String gdbVersion;

	int layerOption = LAYERS_ALL;
	int[] layerIds;
	/**
	 * Zero fails validate(), so the size and DPI must be set before the task is built.
	 */
	int imageWidth = 0, imageHeight = 0, dpi = 0;
	/**
	 * Sent as-is in the "tolerance" parameter.
	 */
	int tolerance = 5;
	boolean returnGeometry = true;
	double maxAllowableOffset = 0;
	boolean returnZ = false;
	boolean returnM = false;

	/**
	 * Keys and values must be Strings: generateRequestParams casts both when writing layerDefs.
	 */
	HashMap layerDefs = new HashMap();

	public IdentifyParameters() {
		this.format = "json";
	}

	public IdentifyParameters(Geometry geometry, Envelope mapExtent,
			SpatialReference sr, int[] layers, int imageWidth, int imageHeight,
			int dpi) {
		this.geometry = geometry;
		this.mapExtent = mapExtent;
		this.format = "json";
		this.layerIds = layers;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.dpi = dpi;
		this.spatialReference = sr;

	}

	/**
	 * Geometry used to identify attributes at location. Can be point, envelope
	 * or polygon.
	 * 
	 * @return geometry
	 */
	public Geometry getGeometry() {
		return geometry;
	}

	/**
	 * Sets the maximum allowable offset.
	 * 
	 * @param value
	 */
	public void setMaxAllowableOffset(double value) {
		this.maxAllowableOffset = value;
	}

	/**
	 * Sets options controlling the number of layers to identify
	 * 
	 * @param option
	 *            options can be:
	 * 
	 *            IdentifyParameters.LAYERS_ALL,
	 *            IdentifyParameters.LAYERS_VISIBLE, or
	 *            IdentifyParameters.LAYERS_TOP
	 * 
	 */
	public void setLayerOption(int option) {
		this.layerOption = option;
	}

	/**
	 * Sets map extent. Map extent is used to help the service.
	 * 
	 * @param extent
	 */
	public void setMapExtent(Envelope extent) {
		this.mapExtent = extent;
	}

	/**
	 * Sets geometry.
	 * 
	 * @param geometry
	 */
	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	/**
	 * Sets spatial reference.
	 * 
	 * @param spatialReference
	 */
	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	/**
	 * Sets geodatabase version.
	 * 
	 * @param version
	 */
	public void setGdbVersion(String version) {
		this.gdbVersion = version;
	}

	/**
	 * Sets layer definitions.
	 * 
	 * @param layerDefs
	 */
	public void setLayerDefs(HashMap layerDefs) {
		// The map is kept by reference, so later changes to it reach the next request. Null means
		// no layer definitions.
		this.layerDefs = layerDefs;
	}

	/**
	 * Determines if the geometry of the identified features will be returned to
	 * the client application. If set to false, the geometry is not returned.
	 * Default is true.
	 * 
	 * @param returnGeometry
	 */
	public void setReturnGeometry(boolean returnGeometry) {
		this.returnGeometry = returnGeometry;
	}

	/**
	 * Sets layer IDs.
	 * 
	 * @param ids
	 */
	public void setLayerIds(int[] ids) {
		// Null or an empty array sends only the layer option, without IDs.
		this.layerIds = ids;
	}

	/**
	 * Returns map extent.
	 * 
	 * @return envelope
	 */
	public Envelope getMapExtent() {
		return this.mapExtent;
	}

	/**
	 * Sets tolerance.
	 * 
	 * @param tolerance
	 */
	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	}

	/**
	 * Sets return Z.
	 * 
	 * @param returnZ
	 */
	public void setReturnZ(boolean returnZ) {
		this.returnZ = returnZ;
	}

	/**
	 * Sets image display width.
	 * 
	 * @param width
	 */
	public void setImageWidth(int width) {
		this.imageWidth = width;
	}

	/**
	 * Sets return M.
	 * 
	 * @param returnM
	 */
	public void setReturnM(boolean returnM) {
		this.returnM = returnM;
	}

	/**
	 * Returns layer IDs.
	 * 
	 * @return layer IDs
	 */
	public int[] getLayerIds() {
		return this.layerIds;
	}

	/**
	 * Returns image display width.
	 * 
	 * @return image width
	 */
	public int getImageWidth() {
		return this.imageWidth;
	}

	/**
	 * Set image height.
	 * 
	 * @param height
	 */
	public void setImageHeight(int height) {
		this.imageHeight = height;
	}

	/**
	 * Returns image height.
	 * 
	 * @return image height
	 */
	public int getImageHeight() {
		return this.imageHeight;
	}

	/**
	 * Sets dots per inch (DPI). DPI is used to help the service.
	 * 
	 * @param dpi
	 */
	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	/**
	 * Returns dots per inch (DPI).
	 * 
	 * @return dpi
	 */
	public int getDpi() {
		return this.dpi;
	}

	/**
	 * Returns layer option. the value for layerOption is one of: The layer
	 * option can be LAYERS_ALL, LAYERS_VISIBLE, or LAYERS_TOP
	 * 
	 * @return layer option
	 */
	public int getLayerOption() {
		return this.layerOption;
	}

	/**
	 * Returns tolerance.
	 * 
	 * @return tolerance
	 */
	public int getTolerance() {
		return this.tolerance;
	}

	/**
	 * Determines if the geometry of the identified features will be returned to
	 * the client application.
	 * 
	 * @return returnGeometry
	 */
	public boolean isReturnGeometry() {
		return this.returnGeometry;
	}

	/**
	 * Generates request for HTTP post.
	 * 
	 * @return request parameters
	 */
	@Override
	public Map generateRequestParams() {
		// Parameters are sent in insertion order. A later put with the same key overwrites the
		// earlier value.
		Map parameters = new LinkedHashMap();
		parameters.put("f", this.format);

		// Determine layers option
		String layerOpt = "all";
		// An unrecognised option value leaves the default "all".
		switch (this.getLayerOption()) {
		case LAYERS_ALL:
			layerOpt = "all";
			break;
		case LAYERS_VISIBLE:
			layerOpt = "visible";
			break;
		case LAYERS_TOP:
			layerOpt = "top";
			break;
		}
		String layerIdsStr = layerOpt;
		int[] ids = this.getLayerIds();
		if (null != ids && ids.length > 0) {
			// Example: IDs {1, 5, 12} with LAYERS_VISIBLE become "[1, 5, 12]", then "[1,5,12]",
			// then "1,5,12", and finally "visible:1,5,12".
			layerIdsStr = Arrays.toString(ids).replaceAll(" ", "");
			layerIdsStr = layerIdsStr.substring(1, layerIdsStr.length() - 1);
			layerIdsStr = String.format("%1$s:%2$s", layerOpt, layerIdsStr);
		}

		parameters.put("layers", layerIdsStr);

		// This runs before the try block, so a null geometry throws here rather than being caught.
		// validate() rejects null first.
		parameters.put(GEOMETRY_TYPE_PARAM, JsonUtil.geometryTypeToString(geometry.getType()));
		// If serialising the geometry fails, the map extent is skipped too. The failure is only
		// printed, and the request goes out without either value.
		try {
			String geometryStr = GeometryEngine.geometryToJson(
					this.spatialReference, geometry);
			parameters.put(GEOMETRY_PARAM, geometryStr);

			String mapExtent = GeometryEngine.geometryToJson(
					this.spatialReference, this.getMapExtent());
			parameters.put(MAP_EXTENT_PARAM, mapExtent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// spatial Reference
		if (this.spatialReference != null && this.spatialReference.getID() > 0) {
			parameters.put(SR_PARAM, Integer.toString(this.spatialReference
					.getID()));
		}

		// tolerance
		parameters.put(TOLERANCE_PARAM, Integer.toString(this.getTolerance()));

		// Image display
		String imageDisplay = String.format("%1$d,%2$d,%3$d",
				this.getImageWidth(), this.getImageHeight(), this.getDpi());
		// For example, width 800, height 600 and DPI 96 give "800,600,96".
		parameters.put("imageDisplay", imageDisplay);

		// layerdefs
		if (null != layerDefs && layerDefs.size() > 0) {
			StringWriter sw = new StringWriter();
			try {
				JsonGenerator json = JsonUtil.createGenerator(sw);
				json.writeStartObject();
				Set<String> set = layerDefs.keySet();
				for (String key : set) {
					String value = ((String) layerDefs.get(key));
					json.writeStringField(key, value);
				}
				json.writeEndObject();
				json.close();
				parameters.put(LAYER_DEFS_PARAM, sw.toString());
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// return geometry
		parameters.put(RETURN_GEOMETRY_PARAM, Boolean
				.toString(this.isReturnGeometry()));
		// max allowable offset
		if (this.maxAllowableOffset > 0)
			parameters.put("maxAllowableOffset", Double
					.toString(this.maxAllowableOffset));

		parameters.put(RETURN_GEOMETRY_PARAM, Boolean.toString(returnGeometry));
		parameters.put(RETURN_Z_PARAM, Boolean.toString(returnZ));
		parameters.put(RETURN_M_PARAM, Boolean.toString(returnM));

		// gdb version
		if (this.gdbVersion != null && this.gdbVersion.length() > 0) {
			// A null or empty version is never sent.
			parameters.put("gdbVersion", this.gdbVersion);
		}

		return parameters;
	}

	public HashMap getLayerDefs() {
		return this.layerDefs;
	}

	/**
	 * Spatial reference of identify geometry.
	 * 
	 * @return spatial reference
	 */
	public SpatialReference getSpatialReference() {
		return this.spatialReference;
	}

	/**
	 * Returns the maximum allowable offset.
	 * 
	 * @return maxAllowableOffset
	 */
	public double getMaxAllowableOffset() {
		return this.maxAllowableOffset;
	}

	/**
	 * Determines if z values will be returned with the geometry.
	 * 
	 * @return returnZ
	 */
	public boolean isReturnZ() {
		return this.returnZ;
	}

	/**
	 * Determines if m values will be returned with the geometry.
	 * 
	 * @return returnM
	 */
	public boolean isReturnM() {
		return this.returnM;
	}

	/**
	 * Returns gdb version.
	 * 
	 * @return gdb version
	 */

	public String getGdbVersion() {
		return this.gdbVersion;
	}

	@Override
	public boolean validate() {
		// Throws instead of returning false, so it only ever returns true.
		if (getGeometry() == null)
			throw new EsriServiceException(
					"A geometry must be provided to the identify task.");
		if (getMapExtent() == null)
			throw new EsriServiceException(
					"An extent must be provided to the identify task.");
		// The default constructor leaves all three at 0, which fails this check.
		if (getImageHeight() <= 0 || getImageWidth() <= 0 || getDpi() <= 0)
			throw new EsriServiceException(
					"Height, width and Dot-per-inch (DPI) values must be greater than 0.");
		return true;
	}

}
