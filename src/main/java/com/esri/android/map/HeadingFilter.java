package com.esri.android.map;

/**
 * Smooths an angle by filtering its sine and cosine separately. This makes 359 and 1 degrees
 * average near 0 rather than 180.
 */
class HeadingFilter {
	private LowPassFilter sinFilter;
	private LowPassFilter cosFilter;
	private double heading;

	final LocationLayer owner;

	/**
	 * 
	 * @param processNoise
	 *            The noise adjustment for the previous estimate
	 * @param measurementNoise
	 *            The noise adjustment for the measurement
	 */
	public HeadingFilter(LocationLayer owner, double processNoise,
			double measurementNoise) {

		this.owner = owner;
		cosFilter = new LowPassFilter(owner, processNoise, measurementNoise);
		sinFilter = new LowPassFilter(owner, processNoise, measurementNoise);
	}

	/**
	 * @return The filtered heading in radians
	 */
	public double getHeading() {
		return heading;
	}

	/**
	 * @param bearing
	 *            The new bearing in degrees
	 */
	public void updateHeading(double bearing) {
		sinFilter.filter(Math.sin(Math.toRadians(bearing)));
		cosFilter.filter(Math.cos(Math.toRadians(bearing)));
		// atan2 returns values in (-π, π], so negative results are shifted into [0, 2π). For
		// example, -π/2 becomes 3π/2.
		heading = Math.atan2(sinFilter.getValue(), cosFilter.getValue());
		if (heading < 0)
			heading += 2 * Math.PI;
	}

	/**
	 * @return The filtered heading in degrees
	 */
	public double getHeadingDegrees() {
		return Math.toDegrees(heading);
	}

}
