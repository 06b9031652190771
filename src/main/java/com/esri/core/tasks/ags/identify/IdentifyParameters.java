package com.esri.core.tasks.ags.identify;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.ags.d.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the identify operation parameters. After creating a new
 * identify parameters object and setting the desired parameter values, it can 
 * be passed to the identify task methods.
 */
@Deprecated
public class IdentifyParameters {

    /**
     * Identify all of the map layers.
     */
    public static final int ALL_LAYERS = 0;

    /**
     * Identify only the top most map layer.
     */
    public static final int TOP_MOST_LAYER = 2;

    /**
     * Identify only the set of visible layers in the map.
     */
    public static final int VISIBLE_LAYERS = 1;
  
	/**
	 * All parameter state lives in this one object. Every getter and setter delegates to it, and
	 * equals and hashCode look only at it.
	 */
	b _params;

	/**
	 * Creates a new identify parameters object and sets the default values.
	 */
	public IdentifyParameters() {
		// It is assigned only here and never reassigned in this class, so the methods below can
		// call it without a null check.
		_params = new b();
	}

	/**
	 * Initializes an identify parameters object with the given field values.
	 * 
	 * @param geometry The geometry for which to find identify features.
	 * @param mapExtent The extents of the map from which identify features are requested.
	 * @param spatialRef The spatial reference of the input geometry.
	 * @param layers The layers to identify, where layer ids are ordered bottom to top.
	 * @param mapWidth The width of the map in pixels.
	 * @param mapHeight The height of the map in pixels.
	 * @param dpi The screen resolution in dots-per-inch (DPI).
	 * @param returnGeometry True if the result features should have their geometry returned.
	 */
	public IdentifyParameters(Geometry geometry, Envelope mapExtent,
			SpatialReference spatialRef, int[] layers, int mapWidth,
			int mapHeight, int dpi, boolean returnGeometry) {
		// this() has to run first so that _params exists before the setters below are called on
		// it.
		this();
		// The overloads of a are picked at compile time by argument type. Changing a parameter's
		// declared type could therefore route its value to a different setter.
		_params.a(geometry);
		_params.a(mapExtent);
		_params.a(layers);
		_params.c(mapWidth);
		_params.d(mapHeight);
		_params.e(dpi);
		_params.a(spatialRef);
		_params.a(returnGeometry);
	}

	/**
	 * Two instances are equal only when their _params objects are equal. The result depends
	 * entirely on how b defines equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IdentifyParameters other = (IdentifyParameters) obj;
		if (_params == null) {
			if (other._params != null)
				return false;
		} else if (!_params.equals(other._params))
			return false;
		return true;
	}

	/**
	 * Returns the dots-per-inch of the screen used for the map display.
	 * 
	 * @return The dots-per-inch of the screen.
	 */
	public int getDPI() {
		return _params.f();
	}
	
	/**
	 * Returns the input geometry for the identify task request.
	 * 
	 * @return The input geometry.
	 */
	public Geometry getGeometry() {
		return _params.a();
	}
	
	/**
	 * Returns the layer filter definitions.
	 * 
	 * @return A map where the key is the layer id and the value is the corresponding filter definition.
	 */
	public Map getLayerDefs() {
		return _params.j();
	}

	/**
	 * Returns the layer mode parameter.
	 * 
	 * Possible values:
	 * {@link IdentifyParameters#ALL_LAYERS}, {@link IdentifyParameters#VISIBLE_LAYERS}, {@link IdentifyParameters#TOP_MOST_LAYER}
	 * 
	 * @return The layer mode parameter.
	 */
	public int getLayerMode() {
		return _params.g();
	}

	/**
	 * Returns the array of layer ids to identify, where layer ids are ordered
	 * bottom to top.
	 * 
	 * @return The array layer ids to identify, ordered bottom to top.
	 */
	public int[] getLayers() {
		return _params.c();
	}

	/**
	 * Returns the map extent for the identify task request.
	 * 
	 * @return The map extent.
	 */
	public Envelope getMapExtent() {
		return _params.b();
	}

	/**
	 * Returns the height of the map in pixels.
	 * 
	 * @return The height of the map in pixels.
	 */
	public int getMapHeight() {
		return _params.e();
	}

	/**
	 * Returns the width of the map in pixels.
	 * 
	 * @return The width of the map in pixels.
	 */
	public int getMapWidth() {
		return _params.d();
	}

	/**
	 * Returns the maximum allowable offset used for generalizing geometries
	 * returned by the query operation.
	 * 
	 * @return The maximum allowable offset used for generalizing geometries.
	 */
	public double getMaxAllowableOffset() {
		return _params.l();
	}

	/**
	 * Gives package code the live parameter object itself. Changes made through it show up in this
	 * object's getters.
	 */
	b getParams() {
		return _params;
	}
	/**
	 * Returns true if the identify operation should return feature geometry,
	 * false otherwise.
	 * 
	 * @return True if identify result features should have their geometry
	 *         returned.
	 */
	public boolean getReturnGeometry() {
		return _params.i();
	}

	/**
	 * Returns the spatial reference of the input map point included in the
	 * identify task request.
	 * 
	 * @return The spatial reference of the input map point.
	 */
	public SpatialReference getSpatialReference() {
		return _params.k();
	}

	/**
	 * Returns the distance in screen pixels for selecting identify results.
	 * 
	 * @return The distance in screen pixels for selecting identify results.
	 */
	public int getTolerance() {
		return _params.h();
	}

	/**
	 * Hash is 31 + _params.hashCode(). A null _params would give 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		int h0 = (_params == null) ? 0 : _params.hashCode();
		result = prime * result + h0;
		return result;
	}

	/**
	 * Sets the display resolution of the screen in dots-per-inch
	 * (DPI).
	 * 
	 * @param dpi
	 *            The screen display resolution in DPI.
	 */
	public void setDPI(int dpi) {
		_params.e(dpi);
	}

	/**
	 * Sets a point or polygon geometry for the identify task request.
	 * 
	 * @param geometry
	 *            The geometry for which to find identify features.
	 */
	public void setGeometry(Geometry geometry) {
		_params.a(geometry);
	}

	/**
	 * Sets layer filter definitions to filter out features from the query
	 * results, the key of the map is the layer id , the value of the map is the
	 * defining expression.<br/> For example:<br/>
	 * 
	 * [{usa, "STATE_NAME='Florida'"}]
	 * 
	 */
	public void setLayerDefs(Map layerDefs) {
		// A HashMap is used as is, any other Map implementation is copied into a HashMap, and null
		// passes through. The generics are unchecked, so keys that are not Integer or
		// values that are not String are not caught here.
		@SuppressWarnings("unchecked")
		HashMap<Integer, String> param = (layerDefs == null || layerDefs instanceof HashMap)
				? (HashMap<Integer, String>) layerDefs
				: new HashMap<Integer, String>(layerDefs);
		_params.a(param);
	}

	/**
	 * Sets the layer mode for performing the identify task.
	 * 
	 * Possible values:
	 * {@link IdentifyParameters#ALL_LAYERS}, {@link IdentifyParameters#VISIBLE_LAYERS}, {@link IdentifyParameters#TOP_MOST_LAYER}
	 * 
	 * @param layerMode
	 *            The identify task operation layer mode.
	 */
	public void setLayerMode(int layerMode) {
		// The value is not checked here. The declared modes are ALL_LAYERS (0), VISIBLE_LAYERS (1)
		// and TOP_MOST_LAYER (2), and any other int is passed on unchanged.
		_params.a(layerMode);
	}

	/**
	 * Sets which layers to identify, where layer ids are ordered from bottom to
	 * top.
	 */
	public void setLayers(int[] layers) {
		_params.a(layers);
	}

	/**
	 * Sets the map extent for the identify task request.
	 * 
	 * @param mapExtent
	 *            The extent of the map from which identify features are
	 *            requested.
	 */
	public void setMapExtent(Envelope mapExtent) {
		_params.a(mapExtent);
	}

	/**
	 * Sets the height of the map in pixels.
	 * 
	 * @param mapHeight
	 *            The height of the map in pixels.
	 */
	public void setMapHeight(int mapHeight) {
		_params.d(mapHeight);
	}

	/**
	 * Sets the width of the map in pixels.
	 * 
	 * @param mapWidth
	 *            The width of the map in pixels.
	 */
	public void setMapWidth(int mapWidth) {
		_params.c(mapWidth);
	}

	/**
	 * Sets the value representing the threshold, as measured in units of the
	 * map, for generalizing the output geometries of the identify operation.
	 * 
	 * @param maxAllowableOffset
	 *            The maximum allowable offset for generalizing geometries
	 *            returned by the identify operation.
	 */
	public void setMaxAllowableOffset(double maxAllowableOffset) {
		// Uses the double overload of a. setLayerMode shares the name but takes the int overload.
		_params.a(maxAllowableOffset);
	}

	/**
	 * Sets a value indicating whether the identify task should return
	 * result features with or without feature geometry.
	 * 
	 * @param returnGeometry
	 *            If set to true, the operation will return result feature
	 *            geometries.
	 */
	public void setReturnGeometry(boolean returnGeometry) {
		// Uses the boolean overload of a, the same setter the full constructor calls for
		// returnGeometry.
		_params.a(returnGeometry);
	}

	/**
	 * Sets the spatial reference to use for the identify task request.
	 * 
	 * @param spatialReference
	 *            The spatial reference for the identify task request.
	 */
	public void setSpatialReference(SpatialReference spatialReference) {
		_params.a(spatialReference);
	}

	/**
	 * Sets the distance in screen pixels to use for selecting identify
	 * results.
	 * 
	 * @param tolerance
	 *            The distance in screen pixels.
	 */
	public void setTolerance(int tolerance) {
		_params.b(tolerance);
	}

}
