package com.esri.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;
import android.widget.TextView;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.MarkerSymbol;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.Symbol;
import com.esri.core.symbol.TextSymbol;

/**
 * Holds the location marker and the accuracy circle, and rotates the marker from accelerometer and
 * magnetometer events.
 */
class LocationLayer extends GraphicsLayer implements SensorEventListener {

	private final static int MODE_ON = 1;
	private final static int MODE_OFF = 0;
	private final static int MODE_DEFAULT = MODE_OFF;
	private final static String FILTER_TAG = "GpsFiltering";
	private final static double MPS_TO_MPH = 2.23694;
	private final static double MPH_TO_MPS = 0.44704;

	private final static float MIN_MOVE_METERS = 1;
	private final static float ACCURACY_JUMP_METERS = 20;
	/**
	 * Two minutes. acceptLocation divides this by the speed in m/s, so faster movement shortens
	 * the window.
	 */
	private final static float MAX_FIX_AGE_MS = 120000;

	// Minimum speed at which the GPS bearing is used
	private final static double MIN_BEARING_SPEED = MPH_TO_MPS * 5;

	final LocationService service;

	boolean allowNetworkLocation = true;

	private int minTime = 100;
	private int minDistance = 0;

	TextView debugView;
	boolean bearingOn = false;
	boolean symbolInactive = false;
	boolean started = false;
	float bearing = 0;
	/**
	 * -1 until the first compass reading.
	 */
	double headingDegrees = -1;
	private boolean accuracyCircleVisible = true;
	/**
	 * -1 means no graphic has been added yet. The same applies to symbolId.
	 */
	private int accuracyCircleId = -1;
	private SensorManager sensorManager = null;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private float[] accelerometerValues;
	private float[] magneticValues;
	private LocationManager locationManager = null;
	boolean autoPan = true;
	private boolean accuracyCircleOn = true;
	private int maxAccuracy = 50;
	private int accuracyCircleColor = LocationService.ACCURACY_OUTLINE_COLOR;
	LocationListener listener = null;
	GpsUpdateListener gpsListener = null;
	long lastFixTime = -1;
	double previousBearing = -1;
	double previousHeading = -1;
	private double smoothedHeading = -1;
	int symbolId = -1;
	MapView mapView;
	Location lastLocation;
	HeadingFilter headingFilter;
	Point currentPoint;
	Geometry geometry = null;
	Symbol activeSymbol;
	Symbol inactiveSymbol;
	float bearingRadians;
	StringBuilder debugText = new StringBuilder();

	public LocationLayer(LocationService service, MapView view) {
		// A map view without a core gets handle 0.
		super(view.mapCore == null ? 0 : view.mapCore.getHandle());
		this.service = service;
		this.mapView = view;
		headingFilter = new HeadingFilter(this, 0.022, 0.4);
		// Hidden until start().
		setVisible(false);

		if (locationManager == null)
			locationManager = (LocationManager) view.getContext()
					.getSystemService(Context.LOCATION_SERVICE);

		if (sensorManager == null) {
			sensorManager = (SensorManager) view.getContext().getSystemService(
					Context.SENSOR_SERVICE);
			accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

			magnetometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		}
	}

	/*
	 * Converts meters to degrees using the length of one degree at the equator
	 */
	private final double metersToDegrees(double distMeters) {
		// Example: 50 m / 111319.5 ≈ 0.000449 degrees.
		return distMeters / 111319.5;
	}

	private Bitmap drawToBitmap(Drawable drawable) {

		Bitmap resultBitmap = null;

		if (drawable != null) {
			// The bounds start 2dp down, so the bitmap is 2dp taller than the bounds to fit the
			// whole oval.
			resultBitmap = Bitmap.createBitmap(drawable.getBounds().width(),
					drawable.getBounds().height() + dpToPx(2),
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(resultBitmap);
			drawable.draw(canvas);
		}

		return resultBitmap;
	}

	/**
	 * Creates a round marker symbol filled with a radial gradient of the given
	 * colors.
	 */
	private PictureMarkerSymbol createGradientSymbol(int[] colors) {

		// Gradient
		GradientDrawable gradDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR, colors);
		gradDrawable.setShape(GradientDrawable.OVAL);
		gradDrawable.setGradientRadius(dpToPx(9));
		gradDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		// The center of the location point
		gradDrawable.setGradientCenter(0.5f, 0.2f);
		gradDrawable.setBounds(0, dpToPx(2), dpToPx(20), dpToPx(22));

		PictureMarkerSymbol gradSymbol = new PictureMarkerSymbol(
				new BitmapDrawable(drawToBitmap(gradDrawable)));

		return gradSymbol;
	}

	/*
	 * Converts dp to px
	 */
	private int dpToPx(int dp) {
		float scale = mapView.getContext().getResources()
				.getDisplayMetrics().density;
		// Rounds to the nearest pixel. At density 1.5, 9dp gives 13.5 + 0.5, which is 14 px.
		return (int) (dp * scale + 0.5f);
	}

	private void setAccuracyCircleVisible(boolean visible) {
		// Skips the graphic update when the visibility is unchanged.
		if (visible == accuracyCircleVisible)
			return;

		setGraphicVisible(accuracyCircleId, visible);
		accuracyCircleVisible = visible;
	}

	private Symbol getActiveSymbol() {
		if (activeSymbol == null) {
			int[] colors = { Color.rgb(255, 255, 255), Color.rgb(0, 0, 255),
					Color.rgb(0, 0, 205) };
			activeSymbol = createGradientSymbol(colors);
		}

		return activeSymbol;
	}

	private Symbol getInactiveSymbol() {
		if (inactiveSymbol == null) {
			int[] colors = { Color.rgb(255, 255, 255),
					Color.rgb(180, 180, 180), Color.rgb(130, 130, 130) };
			inactiveSymbol = createGradientSymbol(colors);
		}

		return inactiveSymbol;
	}

	void updateLocation(Location fix) {
		// Fixes that arrive before the map is loaded are dropped, so lastLocation and currentPoint
		// keep their old values.
		if (mapView.isLoaded()) {
			if (fix != null) {
				lastLocation = fix;

				Point newPoint = new Point(lastLocation.getLongitude(),
						lastLocation.getLatitude());

				// With no spatial reference, or WGS84 (4326), the point stays in
				// longitude/latitude. Otherwise it is projected into the map's reference.
				if (mapView.getSpatialReference() == null
						|| 4326 == mapView.getSpatialReference().getID()) {
					currentPoint = newPoint;
				} else {
					currentPoint = GeometryEngine.project(newPoint.getX(),
							newPoint.getY(), mapView.getSpatialReference());
				}
			}
		}
	}

	public void setLocationListener(LocationListener listener) {
		this.listener = listener;
	}

	public void setDebugView(TextView view) {
		debugView = view;
	}

	public void setSymbol(Symbol newSymbol) {
		activeSymbol = newSymbol;

		// While inactive or before the first point, only the field changes. The symbol is drawn on
		// the next refresh.
		if (!symbolInactive && currentPoint != null) {
			Graphic graphic = new Graphic(currentPoint, getSymbol());

			if (symbolId == -1)
				symbolId = addGraphic(graphic);
			else
				updateGraphic(symbolId, graphic);
		}
	}

	/**
	 * Refreshes the symbol and circles.
	 * 
	 * @param accuracyChanged
	 *            Whether the accuracy has changed or not
	 * @param locationChanged
	 *            Whether the actual location coordinate has changed or not
	 */
	void refresh(boolean accuracyChanged, boolean locationChanged) {
		if (currentPoint == null)
			return;

		try {
			updateAccuracyCircle();

			if (symbolId == -1)
				symbolId = addGraphic(new Graphic(currentPoint, getSymbol()));
			else
				moveGraphic(symbolId, currentPoint);
		} catch (Exception e) {
			Log.e("LocationService", "Could not update the symbol", e);
		}

		// If it's inactive we're centering at the current location so it gets
		// turned on
		// We also only pan if it is enabled in the service
		if (symbolInactive || accuracyChanged || locationChanged) {
			if (autoPan)
				mapView.centerAt(currentPoint, true);

			// The first accepted fix after start() switches to the active symbol.
			symbolInactive = false;

			// With bearing on, the symbol is redrawn by the sensor path instead.
			if (!bearingOn)
				updateGraphic(symbolId, getSymbol());
		}

		// Recenters even when nothing changed, so the marker never drifts off screen.
		if (autoPan && isNearEdge())
			mapView.centerAt(currentPoint, true);

		if (listener != null)
			listener.onLocationChanged(lastLocation);
	}

	boolean hitTest(float x, float y, int tolerance) {
		if (currentPoint != null) {
			int[] ids = getGraphicIDs(x, y, tolerance);
			boolean found = ids != null && ids.length > 0;

			return found;
		} else
			return false;
	}

	void updateBearing(Location fix) {
		boolean updateSymbol = false;

		// Convert the compass heading to degrees in the range [0, 360) so it's
		// the same units as the bearing
		headingDegrees = Math.toDegrees(bearingRadians);

		// orientation[0] lies in [-π, π]. This brings it into [0, 360); for example, -90 becomes
		// 270.
		if (headingDegrees >= 360)
			headingDegrees -= 360;
		if (headingDegrees < 0)
			headingDegrees = 360 + headingDegrees;

		boolean hasHeading = headingDegrees >= 0.0;
		boolean hasBearing = fix.getBearing() >= 0.0;
		boolean hasSpeed = fix.getSpeed() >= MIN_BEARING_SPEED;

		if (previousBearing >= 0 && hasBearing && hasSpeed) {
			double diff = previousBearing - fix.getBearing();
			headingFilter.updateHeading(diff);
		}

		if (hasHeading) {
			// Adjust the bearing by the heading to keep the correct base
			// position but rotate it in the correct direction
			double newDegrees = headingDegrees
					- headingFilter.getHeadingDegrees();

			if (newDegrees >= 360)
				newDegrees -= 360;

			if (newDegrees < 0)
				newDegrees = 360 + newDegrees;

			smoothedHeading = (float) newDegrees;
		}

		// Take the weighted average of the speed vector from the GPS and the
		// heading data from the compass
		if (hasHeading && hasBearing && hasSpeed) {
			// Now sum two vectors, one from the GPS and one from the compass
			// Use the speed of the GPS to define the vector length and fix the
			// heading to the compass adjusted direction

			double distMeters = MPH_TO_MPS * fix.getSpeed() * 1 / 20.0;
			double xOffset = distMeters * Math.cos(Math.toRadians(fix
					.getBearing()));
			double yOffset = distMeters * Math.sin(Math.toRadians(fix
					.getBearing()));

			double xOffset2 = Math.cos(Math.toRadians(smoothedHeading));
			double yOffset2 = Math.sin(Math.toRadians(smoothedHeading));

			double resultHeading = Math.toDegrees(Math.atan2(yOffset + yOffset2,
					xOffset + xOffset2));

			if (resultHeading < 0.0)
				resultHeading = 360.0 + resultHeading;

			if (resultHeading >= 360)
				resultHeading -= 360;

			bearing = (float) resultHeading;
			updateSymbol = true;
		} else if (hasBearing && hasSpeed) {
			bearing = fix.getBearing();
			updateSymbol = true;
		} else if (hasHeading) {
			bearing = (float) smoothedHeading;
			updateSymbol = true;
		}

		if (updateSymbol)
			updateSymbol();
	}

	/**
	 * Appends the text to the debug view
	 * 
	 * @param text
	 *            The line to append
	 */
	public void appendDebugText(String text) {
		if (debugView != null) {
			debugText.append("\n");
			debugText.append(text);
			debugView.setText(debugText.toString());
		}
	}

	/**
	 * Starts the LocationService if it hasn't been started already. Call this
	 * method when you need to start listening for GPS/compass updates.
	 */
	public void start() {
		if (mapView == null || mapView.isRecycled())
			return;

		if (isStarted())
			return;

		try {
			// The inactive symbol marks that no fix has been accepted since this start.
			symbolInactive = true;

			if (symbolId != -1)
				updateGraphic(symbolId, getInactiveSymbol());

			// Show the last known point with the inactive symbol
			if (currentPoint != null) {
				try {
					if (accuracyCircleId == -1) {
						SimpleFillSymbol circle = new SimpleFillSymbol(
								LocationService.ACCURACY_FILL_COLOR);
						circle
								.setOutline(new SimpleLineSymbol(
										LocationService.ACCURACY_OUTLINE_COLOR,
										1));
						accuracyCircleId = addGraphic(new Graphic(
								currentPoint, circle));
					}

					if (symbolId == -1)
						symbolId = addGraphic(new Graphic(currentPoint,
								getInactiveSymbol()));
				} catch (Exception e) {
					Log.e("LocationService", "Could not add the inactive symbol", e);
				}

				// The circle stays hidden until updateAccuracyCircle() runs for an accepted fix.
				setAccuracyCircleVisible(false);
			}

			if (gpsListener == null)
				gpsListener = new GpsUpdateListener(this);

			started = true;

			// MODE_ON selects the network provider and MODE_OFF selects GPS. The network fix is
			// fed first, so acceptLocation judges the GPS last-known fix against it.
			if (allowNetworkLocation)
				requestProviderUpdates(MODE_ON);

			requestProviderUpdates(MODE_OFF);

			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_UI);

			sensorManager.registerListener(this, magnetometer,
					SensorManager.SENSOR_DELAY_UI);

			setVisible(true);
		} catch (NullPointerException e) {
			// Only rethrow while the MapView is still usable
			if (mapView != null && !mapView.isRecycled())
				throw e;
		}
	}

	/**
	 * Register for the GPS or network provider.
	 */
	void requestProviderUpdates(int mode) {
		String provider = mode == MODE_ON ? LocationManager.NETWORK_PROVIDER
				: LocationManager.GPS_PROVIDER;

		// Always get the last location the provider had to remember the
		// location it found when it was last looked
		Location last = locationManager.getLastKnownLocation(provider);

		if (last != null)
			acceptLocation(last);

		// requestLocationUpdates throws for a provider the device does not have.
		if (locationManager.getAllProviders().contains(provider))
			locationManager.requestLocationUpdates(provider, minTime,
					minDistance, gpsListener);
	}

	/**
	 * Set if we want to overlay the change in accuracy on the location symbol.
	 * 
	 * @param on
	 *            True to show the accuracy circle
	 */
	public void setAccuracyCircleOn(boolean on) {
		accuracyCircleOn = on;

		// While inactive, the circle stays hidden regardless of the setting.
		if (!symbolInactive)
			setAccuracyCircleVisible(on);
	}

	/**
	 * Determines whether the new location is taken and displayed, or it should
	 * keep listening
	 * 
	 * @param newLocation
	 *            The received location
	 * @return Whether the location was taken
	 */
	boolean acceptLocation(Location newLocation) {
		boolean refresh = false;

		if (lastLocation == null) {
			refresh = true;
		} else {
			boolean accuracyJump = false;
			boolean accuracyClose = false;
			boolean timeJump = false;
			boolean freshness = false;
			boolean olderFix = false;
			boolean minMove = lastLocation.distanceTo(newLocation) > MIN_MOVE_METERS;

			float fixAge = MAX_FIX_AGE_MS;

			// fixAge = 120000 / speed. At 10 m/s the window is 12000 ms. A missing or slower speed
			// keeps 120000 ms.
			if (newLocation.hasSpeed() || lastLocation.hasSpeed())
				fixAge /= newLocation.getSpeed() < 1 ? 1
						: newLocation.getSpeed();

			if (newLocation.getTime() > lastLocation.getTime()) {
				if (newLocation.getTime() - lastLocation.getTime() > fixAge)
					timeJump = true;
				else
					freshness = true;
			} else {
				// The difference is zero or negative here, so any fix that is not newer counts as
				// older.
				if (newLocation.getTime() - lastLocation.getTime() <= fixAge)
					olderFix = true;
			}

			// Accuracy is a radius, so smaller is better. An equal accuracy counts as an
			// improvement.
			if (newLocation.getAccuracy() <= lastLocation.getAccuracy()) {
				accuracyJump = true;
			} else {
				if (Math.abs(newLocation.getAccuracy()
						- lastLocation.getAccuracy()) < ACCURACY_JUMP_METERS)
					accuracyClose = true;
			}

			// A fix newer than the window is taken regardless of accuracy or movement.
			if (timeJump) {
				refresh = true;
			} else if (freshness) {
				// We have a fresh-ish point, if it is accurate and
				// different enough
				// from where we are, take it
				refresh = (accuracyJump || accuracyClose) && minMove;
			} else if (olderFix) {
				// An older fix is only taken if it is at least as accurate
				// and has moved
				refresh = accuracyJump && minMove;
			}
		}

		if (refresh) {
			updateLocation(newLocation);
			refresh(true, true);
		}

		return refresh;
	}

	/**
	 * Restarts listening for location updates after it has been paused
	 * 
	 * @see #pause()
	 */
	public void resume() {
		if (isStarted()) {
			if (allowNetworkLocation)
				requestProviderUpdates(MODE_ON);

			requestProviderUpdates(MODE_OFF);

			if (sensorManager != null) {
				sensorManager.registerListener(this, accelerometer,
						SensorManager.SENSOR_DELAY_UI);

				sensorManager.registerListener(this, magnetometer,
						SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	public void setMinTime(int minTime) {
		this.minTime = minTime;
	}

	/**
	 * Sets whether we start to auto-pan based on the current value. If it is
	 * being turned on, the map will be centered at the current location
	 * 
	 * @param autoPan
	 *            True to pan to the latest location
	 */
	public void setAutoPan(boolean autoPan) {
		// Centers only when auto-pan turns from off to on.
		if (!this.autoPan && autoPan && isStarted() && currentPoint != null)
			mapView.centerAt((currentPoint), true);

		this.autoPan = autoPan;
	}

	/**
	 * Stops listening for location updates
	 */
	public void pause() {
		if (isStarted()) {
			if (locationManager != null)
				locationManager.removeUpdates(gpsListener);

			if (sensorManager != null)
				sensorManager.unregisterListener(this);
		}
	}

	public void setMinDistance(int minDistance) {
		this.minDistance = minDistance;
	}

	public void setBearingOn(boolean on) {
		if (bearingOn != on) {
			if (on) {
				if (sensorManager != null) {
					sensorManager.registerListener(this, accelerometer,
							SensorManager.SENSOR_DELAY_UI);

					sensorManager.registerListener(this, magnetometer,
							SensorManager.SENSOR_DELAY_UI);
				}
			} else {
				if (sensorManager != null)
					sensorManager.unregisterListener(this);
			}
		}

		bearingOn = on;

		if (!on && bearing != 0.0f) {
			bearing = 0.0f;

			// If bearing is off and our bearing isn't 0, reset it to 0
			updateSymbol();
		}
	}

	public void stop() {
		if (isStarted()) {
			if (mapView != null && !mapView.isRecycled())
				setVisible(false);

			if (locationManager != null)
				locationManager.removeUpdates(gpsListener);

			if (sensorManager != null)
				sensorManager.unregisterListener(this);

			started = false;
		}
	}

	public void setMaxAccuracy(int maxAccuracy) {
		this.maxAccuracy = maxAccuracy;
	}

	public void setAllowNetworkLocation(boolean allow) {
		allowNetworkLocation = allow;
	}

	public Location getLocation() {
		// Returns a copy so callers cannot change the stored fix.
		return lastLocation == null ? null : new Location(lastLocation);
	}

	public Point getPoint() {
		return currentPoint;
	}

	public boolean isAccuracyCircleOn() {
		return accuracyCircleOn;
	}

	public Symbol getSymbol() {
		return symbolInactive ? getInactiveSymbol() : getActiveSymbol();
	}

	public boolean isBearingOn() {
		return bearingOn;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isAutoPan() {
		return autoPan;
	}

	public GpsStatus getGpsStatus() {

		/*
		 * acquire a fresh gps status only if GPS is available, enabled, and
		 * running.
		 */
		if (isStarted()
				&& locationManager.getAllProviders().contains(
						LocationManager.GPS_PROVIDER)
				&& locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER))

			return locationManager.getGpsStatus(null);

		return null;
	}

	public LocationListener getLocationListener() {
		return listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Keeps the latest reading of each sensor. Orientation is computed only once both are
		// known and bearing is on.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			accelerometerValues = event.values;

		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			magneticValues = event.values;

		if (accelerometerValues != null && magneticValues != null && bearingOn) {
			float[] R = new float[9];
			float[] I = new float[9];

			// getRotationMatrix returns false when no matrix can be computed, and that event is
			// ignored.
			if (SensorManager.getRotationMatrix(R, I, accelerometerValues,
					magneticValues)) {
				float[] orientation = new float[3];
				SensorManager.getOrientation(R, orientation);
				bearingRadians = orientation[0];

				// Update the symbol
				if (lastLocation != null)
					updateBearing(lastLocation);
				else
					// rotate symbol even without location fix
					updateSymbol();
			}
		}
	}

	public int getMinTime() {
		return minTime;
	}

	public int getMinDistance() {
		return minDistance;
	}

	public boolean isAllowNetworkLocation() {
		return allowNetworkLocation;
	}

	@Override
	public void recycle() {
		if (isStarted())
			try {
				stop();

			} catch (Exception e) {
				Log.e("ArcGIS", "Can not shutdown GPS", e);
			}
	}

	/**
	 * Checks if the symbol touches or crosses the edge of the visible MapView
	 */
	boolean isNearEdge() {
		Point screenPoint = mapView.toScreenPoint(currentPoint);

		if (screenPoint != null && !screenPoint.isEmpty()) {
			// Assume the current symbol is centered on the location
			int viewWidth = mapView.width;
			int viewHeight = mapView.height;
			int symbolWidth = 0;
			int symbolHeight = 0;
			Symbol symbol = getSymbol();

			// Width and height are approximations. Text width is estimated as character count
			// times size.
			if (symbol instanceof MarkerSymbol) {
				MarkerSymbol picMarkerSymbol = (MarkerSymbol) symbol;
				symbolWidth = (int) picMarkerSymbol.getWidth();
				symbolHeight = (int) picMarkerSymbol.getHeight();
			} else {
				TextSymbol textSymbol = (TextSymbol) symbol;
				symbolWidth = (int) (textSymbol.getText().length() * textSymbol
						.getSize());
				symbolHeight = (int) textSymbol.getSize();
			}

			// Touching an edge counts as near.
			if (screenPoint.getX() - symbolWidth / 2.0f <= 0
					|| screenPoint.getX() + symbolWidth / 2.0f >= viewWidth
					|| screenPoint.getY() - symbolHeight / 2.0f <= 0
					|| screenPoint.getY() + symbolHeight / 2.0f >= viewHeight)
				return true;
		}

		return false;
	}

	public int getMaxAccuracy() {
		return maxAccuracy;
	}

	void updateAccuracyCircle() {
		if (accuracyCircleOn && lastLocation != null
				&& lastLocation.hasAccuracy()) {

			float accuracy = lastLocation.getAccuracy();

			// Fixes with accuracy under 1 m leave the circle unchanged.
			if (accuracy < 1)
				return;

			if (maxAccuracy <= 0 || !(accuracy > maxAccuracy)) {
				if (accuracyCircleColor != LocationService.ACCURACY_OUTLINE_COLOR) {
					accuracyCircleColor = LocationService.ACCURACY_OUTLINE_COLOR;

					if (accuracyCircleId != -1) {
						SimpleFillSymbol sfs = new SimpleFillSymbol(
								LocationService.ACCURACY_FILL_COLOR);
						sfs.setOutline(new SimpleLineSymbol(
								accuracyCircleColor, 1));
						updateGraphic(accuracyCircleId, sfs);
					}
				}
			} else {
				// Example: accuracy 80 with max 50 draws a 50 m circle with the inaccurate
				// outline.
				accuracy = maxAccuracy;

				if (accuracyCircleColor != LocationService.INACCURATE_COLOR) {
					accuracyCircleColor = LocationService.INACCURATE_COLOR;

					if (accuracyCircleId != -1) {
						SimpleFillSymbol sfs = new SimpleFillSymbol(
								LocationService.ACCURACY_FILL_COLOR);
						sfs.setOutline(new SimpleLineSymbol(
								accuracyCircleColor, 1));
						updateGraphic(accuracyCircleId, sfs);
					}
				}
			}

			SpatialReference mapRef = mapView.getSpatialReference();
			com.esri.core.geometry.Unit geoUnit = mapRef.getUnit();
			double distance = accuracy;

			// For angular map units, the buffer distance is given in degrees.
			if (geoUnit.getUnitType() == com.esri.core.geometry.Unit.UnitType.ANGULAR) {
				distance = metersToDegrees(accuracy);
			} else
				// 9001 is the well-known id of the meter
				geoUnit = com.esri.core.geometry.Unit.create(9001);

			Polygon circle = GeometryEngine.buffer(currentPoint,
					mapRef, distance, geoUnit);

			if (accuracyCircleId == -1) {
				SimpleFillSymbol fillSym = new SimpleFillSymbol(
						LocationService.ACCURACY_FILL_COLOR);
				fillSym.setOutline(new SimpleLineSymbol(accuracyCircleColor, 1));
				accuracyCircleId = addGraphic(new Graphic(circle, fillSym));
			} else {
				// The circle may have been hidden by start().
				setAccuracyCircleVisible(true);

				try {
					updateGraphic(accuracyCircleId, circle);
				} catch (Exception e) {
					Log.e("LocationService",
							"Could not update the accuracy circle symbol", e);
				}
			}
		}
	}

	void updateSymbol() {
		Symbol symbol = getSymbol();

		if (symbol instanceof MarkerSymbol)
			((MarkerSymbol) symbol).setAngle(bearing);

		// No graphic is added until a point exists.
		if (symbolId == -1) {
			if (currentPoint != null)
				symbolId = addGraphic(new Graphic(currentPoint, symbol));
		} else
			updateGraphic(symbolId, symbol);
	}
}
