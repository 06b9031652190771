package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

/**
 * Base class for the geocoding operation result.
 */
@Deprecated
class LocatorResult {

	Point location;
	SpatialReference spatialreference;

	/**
	 * Equality uses location only, so results that differ only in spatialreference compare equal.
	 * The getClass check means a subclass instance never equals a base instance with the same
	 * location.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LocatorResult other = (LocatorResult) obj;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		return true;
	}

	/**
	 * Returns the result feature coordinates.
	 * @return The point geometry.
	 */
	public Point getLocation() {
		return location;
	}

	/**
	 * Returns the geocoding service spatial reference.
	 * @return The spatial reference.
	 */
	public SpatialReference getSpatialreference() {
		return spatialreference;
	}

	/**
	 * Hashes location only, matching equals. A null location gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		int h0 = (location == null) ? 0 : location.hashCode();
		result = prime * result + h0;
		return result;
	}

	/**
	 * Sets the geocoding service spatial reference.
	 * @param spatialreference The spatial reference.
	 */
	public void setSpatialreference(SpatialReference spatialreference) {
		this.spatialreference = spatialreference;
	}

}
