package com.esri.core.tasks.ags.na;

/**
 * Directions string type object for a {@link RoutingDirection}.
 * 
 * @see DirectionsStringType
 */
@Deprecated
public final class DirectionsString {
	
	private DirectionsStringType type;
	private String value;
	
	/**
	 * Both values are stored as given, with no null check.
	 */
	public DirectionsString(DirectionsStringType type, String value) {
		super();
		this.type = type;
		this.value = value;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		DirectionsString other = (DirectionsString) o;

		// Enum constants are compared by identity, which is also null-safe.
		if (type != other.type)
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	/**
	 * Provides the type of directions string
	 * 
	 * @return the type of direction string
	 */
	public DirectionsStringType getType() {
		return type;
	}

	/**
	 * Provides the directions string
	 * 
	 * @return the directions string
	 */
	public String getValue() {
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Enum hashCode is identity-based, so this hash can differ between JVM runs.
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Like equals and hashCode, this accepts a null type.
		return "DirectionsString [type=" + type + ", value=" + value
				+ "]";
	}
}
