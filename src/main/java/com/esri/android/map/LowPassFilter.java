/*
 * Smooths a stream of scalar measurements with a one-dimensional Kalman update: the first call
 * seeds the estimate, and each later call moves it part of the way toward the new measurement.
 */
package com.esri.android.map;

class LowPassFilter {

	private boolean initialized;
	private double value;
	private double covariance;

	final LocationLayer owner;
	private double processNoise;
	private double measurementNoise;

	/**
	 * 
	 * @param processNoise
	 *            The noise adjustment for the previous estimate
	 * @param measurementNoise
	 *            The noise adjustment for the measurement
	 */
	public LowPassFilter(LocationLayer owner, double processNoise,
			double measurementNoise) {

		this.owner = owner;
		this.processNoise = processNoise;
		this.measurementNoise = measurementNoise;
	}

	public double getValue() {
		return value;
	}

	public double filter(double measurement) {
		// Seeding with the first measurement keeps the estimate from starting at zero and creeping
		// up slowly.
		if (!initialized) {
			value = measurement;
			initialized = true;
		}

		// With processNoise 0.022 and measurementNoise 0.4, the first call gives a covariance of
		// 0.022 and a gain of about 0.052, then the covariance shrinks to about 0.021.
		covariance += processNoise;
		double kalmanGain = covariance * (1 / (covariance + measurementNoise));
		covariance = (1 - kalmanGain) * covariance;
		value += kalmanGain * (measurement - value);

		return value;
	}
}
