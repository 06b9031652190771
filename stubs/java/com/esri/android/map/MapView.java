/*
 * Stand-in of the ArcGIS Android SDK's MapView, written for this project (the SDK is not served by any
 * registry). It draws no map: no tiles, no graphics. It keeps the layers, the centre and the resolution
 * (map units per pixel; the map is in lon/lat degrees) and converts between screen pixels and map
 * points from them and the view's size, y pointing down on the screen and up on the map. Scale and
 * resolution follow scale = resolution * 111319.49 m/degree * 96 dpi / 0.0254 m/inch. STATUS.INITIALIZED
 * is fired once the view is laid out. Safe to call from any thread.
 */
package com.esri.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.esri.android.map.event.OnLongPressListener;
import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnPinchListener;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final double SCALE_PER_RESOLUTION = 111319.49 * 96 / 0.0254;

	private final SpatialReference spatialReference = SpatialReference.create(4326);
	private final List<Layer> layers = new ArrayList<Layer>();
	private double centerX;
	private double centerY;
	private double resolution = 0.01;
	private double maxResolution;
	private double minResolution;
	private boolean recycled;
	volatile boolean initialized;

	OnStatusChangedListener onStatusChangedListener;
	OnSingleTapListener onSingleTapListener;
	OnLongPressListener onLongPressListener;
	OnPanListener onPanListener;
	OnPinchListener onPinchListener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!initialized && r > l && b > t) {
			initialized = true;
			if (onStatusChangedListener != null)
				onStatusChangedListener.onStatusChanged(this, OnStatusChangedListener.STATUS.INITIALIZED);
		}
	}

	public void addLayer(Layer layer) {
		synchronized (this) {
			layers.add(layer);
		}
		layer.map = this;
	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public synchronized Point getCenter() {
		return new Point(centerX, centerY);
	}

	/** Moves at once; this stand-in does not animate. */
	public synchronized void centerAt(Point point, boolean animated) {
		centerX = point.getX();
		centerY = point.getY();
	}

	public synchronized Point toMapPoint(float x, float y) {
		return new Point(centerX + (x - getWidth() / 2.0) * resolution,
				centerY - (y - getHeight() / 2.0) * resolution);
	}

	public Point toMapPoint(Point screenPoint) {
		return toMapPoint((float) screenPoint.getX(), (float) screenPoint.getY());
	}

	public synchronized Point toScreenPoint(Point mapPoint) {
		return new Point(getWidth() / 2.0 + (mapPoint.getX() - centerX) / resolution,
				getHeight() / 2.0 - (mapPoint.getY() - centerY) / resolution);
	}

	public synchronized double getScale() {
		return resolution * SCALE_PER_RESOLUTION;
	}

	public void setScale(double scale) {
		setResolution(scale / SCALE_PER_RESOLUTION);
	}

	/** Kept within the max and min resolution where they are set. */
	public synchronized void setResolution(double resolution) {
		if (maxResolution > 0 && resolution > maxResolution)
			resolution = maxResolution;
		if (minResolution > 0 && resolution < minResolution)
			resolution = minResolution;
		this.resolution = resolution;
	}

	public synchronized void setMaxResolution(double maxResolution) {
		this.maxResolution = maxResolution;
		setResolution(resolution);
	}

	public synchronized void setMinResolution(double minResolution) {
		this.minResolution = minResolution;
		setResolution(resolution);
	}

	/** Pans as a drag from one screen point to another does: the map moves with the finger. */
	synchronized void panBy(float dx, float dy) {
		centerX -= dx * resolution;
		centerY += dy * resolution;
	}

	/** Zooms in by factor (out below 1), keeping the map point under screen point (x, y) in place. */
	synchronized void zoomBy(double factor, float x, float y) {
		Point fixed = toMapPoint(x, y);
		setResolution(resolution / factor);
		centerX = fixed.getX() - (x - getWidth() / 2.0) * resolution;
		centerY = fixed.getY() + (y - getHeight() / 2.0) * resolution;
	}

	/** Nothing to pause: this stand-in loads and draws nothing. */
	public void pause() {
	}

	public void unpause() {
	}

	public synchronized boolean isRecycled() {
		return recycled;
	}

	public void recycle() {
		List<Layer> all;
		synchronized (this) {
			recycled = true;
			all = new ArrayList<Layer>(layers);
			layers.clear();
		}
		for (Layer layer : all)
			layer.recycle();
	}

	public void setOnStatusChangedListener(OnStatusChangedListener listener) {
		onStatusChangedListener = listener;
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		onSingleTapListener = listener;
	}

	public void setOnLongPressListener(OnLongPressListener listener) {
		onLongPressListener = listener;
	}

	public void setOnPanListener(OnPanListener listener) {
		onPanListener = listener;
	}

	public void setOnPinchListener(OnPinchListener listener) {
		onPinchListener = listener;
	}
}
