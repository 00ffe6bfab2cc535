/*
 * Mutable latitude, longitude and altitude with plain getters and setters, serializable under a
 * fixed serialVersionUID.
 */
package eu.pelnenix.kmz;

import java.io.Serializable;

/**
 * A position in degrees with an altitude in metres.
 */
public abstract class AbstractCoordinate implements Serializable {

	/**
	 * A fixed id keeps serialized coordinates readable after recompiling, as long as the fields
	 * keep their names and types.
	 */
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private double altitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
}
