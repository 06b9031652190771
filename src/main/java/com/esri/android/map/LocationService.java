package com.esri.android.map;

import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.util.Log;
import android.widget.TextView;

import com.esri.core.geometry.Point;
import com.esri.core.symbol.Symbol;

/**
 * The {@code LocationService} class provides a wrapper for getting
 * location updates, and displaying them on the map.
 */
@Deprecated
public class LocationService {

	/**
	 * Outline color of the accuracy circle while the fix's accuracy is worse than the maximum
	 * circle size, and the circle is drawn at that maximum.
	 */
	final static int INACCURATE_COLOR = 0xffff0000;
	/**
	 * Fill of the accuracy circle, with alpha 88 of 255 so the map shows through. It uses the same
	 * RGB as the normal outline below, which is fully opaque.
	 */
	final static int ACCURACY_FILL_COLOR = Color.argb(88, 139, 195, 226);
	final static int ACCURACY_OUTLINE_COLOR = Color.argb(255, 139, 195, 226);

	/**
	 * The graphics layer that does all of the work.
	 */
	LocationLayer layer;

	/**
	 * The layer is assigned only here, so the public methods call it without a null check.
	 */
	LocationService(MapView mapView) {
		layer = new LocationLayer(this, mapView);
	}

	/**
	 * Recycles the location layer, which stops the location and sensor
	 * updates if they are running.
	 */
	void shutdown() {
		// Errors from recycling are logged and swallowed so a failing location or sensor teardown
		// cannot abort the caller's shutdown.
		if (layer != null) {
			try {
				layer.recycle();
			} catch (Exception e) {
				Log.e("ArcGIS", "Can not shutdown GPS", e);
			}
		}
	}

	/**
	 * Returns a copy of the most recent {@link Location} that was accepted, or
	 * {@code null} if none has been received.
	 * 
	 * @return The most recent location, or {@code null}.
	 */
	public Location getLocation() {
		// The layer returns a new Location built from its last accepted fix, so changing the
		// result does not affect the service.
		return layer.getLocation();
	}

	/**
	 * Gets the current {@link LocationListener}
	 * 
	 * @return the current location listener
	 */
	public LocationListener getLocationListener() {
		return layer.getLocationListener();
	}

	/**
	 * Returns the maximum radius for the accuracy circle.
	 */
	public int getMaxAccuracyCircleSize() {
		// Meters. A value of zero or less means the circle is never capped.
		return layer.getMaxAccuracy();
	}

	/**
	 * Gets the current transparency of the symbol.
	 * 
	 * @return the opacity currently set on the symbol
	 */
	public float getOpacity() {
		return layer.getOpacity();
	}

	/**
	 * Returns the most recent location {@link Point} in the spatial reference
	 * of the {@link com.esri.android.map.MapView}, or {@code null} if none has
	 * been received.
	 * 
	 * @return The most recent location point, or {@code null}.
	 */
	public Point getPoint() {
		return layer.getPoint();
	}

	/**
	 * Gets the current symbol.
	 * 
	 * @return the current symbol
	 */
	public Symbol getSymbol() {
		return layer.getSymbol();
	}

	/**
	 * Returns whether the colored accuracy circle is being displayed around the
	 * current location.
	 * 
	 * @return Returns {@code true} if the accuracy circle is being displayed.
	 *         {@code false} if it is not being displayed.
	 */
	public boolean isAccuracyCircleOn() {
		return layer.isAccuracyCircleOn();
	}

	/**
	 * Returns whether network locations are used in addition to GPS.
	 */
	public boolean isAllowNetworkLocation() {
		return layer.isAllowNetworkLocation();
	}

	/**
	 * Indicates whether the map pans to follow the latest position.
	 * 
	 * @return {@code true} if auto-panning; {@code false} otherwise.
	 */
	public boolean isAutoPan() {
		return layer.isAutoPan();
	}

	/**
	 * Returns {@code true} if bearings are being gathered, and
	 * {@code false} if they are not.
	 */
	public boolean isBearingOn() {
		return layer.isBearingOn();
	}

	/**
	 * 
	 * @return {@code true} if this {@link LocationService} and it's associated
	 *         {@link LocationLayer} has been started, and {@code false} if it
	 *         has not
	 */
	public boolean isStarted() {
		return layer.isStarted();
	}

	/**
	 * Determines if the location symbol is found near the tap.
	 * 
	 * @param x
	 *            The screen x-coordinate of the tap
	 * @param y
	 *            The screen y-coordinate of the tap
	 * @param tolerance
	 *            The tolerance within which to do the hit test
	 * @return A boolean indicating whether the symbol is near the tap.
	 */
	public boolean isSymbolFound(float x, float y, int tolerance) {
		// Any graphic in the layer within the tolerance counts, so a tap on the accuracy circle
		// also returns true. Returns false before the first point is known.
		return layer.hitTest(x, y, tolerance);
	}

	/**
	 * This method is invoked to take the {@link LocationService} offline and
	 * cancel its analysis of compass bearings and location fixes while it is
	 * started.
	 */
	public void pause() {
		// The started state is kept, so resume() can re-register. The layer stays visible.
		layer.pause();
	}

	/**
	 * Sets the view on which debugging information is displayed.
	 * 
	 * @param textView
	 *            The view on which to display debugging information for the GPS.
	 */
	public void registerDebugView(TextView textView) {
		layer.setDebugView(textView);
	}

	/**
	 * This method is invoked to bring the {@link LocationService} back online
	 * and resume its analysis of compass bearings and location fixes while it
	 * is started.
	 */
	public void resume() {
		// Has no effect unless the service is started. Registration then follows the current
		// network setting.
		layer.resume();
	}

	/**
	 * If accuracy is being displayed, sets whether the colored accuracy circle
	 * is shown around the current location. Default is on.
	 * 
	 * @param on
	 *            True to display the accuracy circle, and false to not display
	 *            it.
	 */
	public void setAccuracyCircleOn(boolean on) {
		// While the inactive symbol is shown, only the setting is stored. The circle appears with
		// the next accepted fix.
		layer.setAccuracyCircleOn(on);
	}

	/**
	 * Sets whether to use network locations.
	 * 
	 * @param use
	 *            True to use network locations, and false otherwise.
	 */
	public void setAllowNetworkLocation(boolean use) {
		// Providers are registered only in start() and resume(), so a change applies from the next
		// of those calls.
		layer.setAllowNetworkLocation(use);
	}

	/**
	 * Sets whether the map pans to the latest location.
	 */
	public void setAutoPan(boolean autoPan) {
		layer.setAutoPan(autoPan);
	}

	/**
	 * Set this to true to collect accelerometer and magnetic field data and
	 * perform some simple filtering on the bearing.
	 */
	public void setBearing(boolean doBearing) {
		// Turning bearing off also resets the rotation to 0 and redraws the symbol.
		layer.setBearingOn(doBearing);
	}

	/**
	 * Sets the {@link LocationListener} that is called when the current
	 * location changes.
	 */
	public void setLocationListener(LocationListener listener) {
		layer.setLocationListener(listener);
	}

	/**
	 * When the accuracy of the current location can be displayed, sets the
	 * maximum size of the colored accuracy circle, in meters. Default is 50.
	 * 
	 * @param maxAccuracy
	 *            The maximum size of the accuracy circle, in meters.
	 */
	public void setMaxAccuracyCircleSize(int maxAccuracy) {
		// Values of zero or less disable the cap.
		layer.setMaxAccuracy(maxAccuracy);
	}

	/**
	 * Sets the transparency of the symbol.
	 * 
	 * @param opacity
	 *            float value between 0 (completely transparent) and 1
	 *            (completely opaque) inclusive
	 */
	public void setOpacity(float opacity) {
		layer.setOpacity(opacity);
	}

	/**
	 * Sets the symbol to draw the current location.
	 * 
	 * @param symbol
	 *            The new symbol.
	 */
	public void setSymbol(Symbol symbol) {
		layer.setSymbol(symbol);
	}

	/**
	 * This method is invoked to start the {@link LocationService} and begin the
	 * analysis of location fixes.
	 */
	public void start() {
		// Does nothing if the service is already started or the map view is recycled.
		layer.start();
	}

	/**
	 * This method is invoked to stop the {@link LocationService} and its
	 * analysis of compass bearings and location fixes.
	 */
	public void stop() {
		// The last point is kept, so a later start() shows it again with the inactive symbol.
		layer.stop();
	}

}
