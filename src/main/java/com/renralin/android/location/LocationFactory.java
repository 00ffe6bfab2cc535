/*
 * Wraps a latitude, longitude and altitude in an Android Location under one fixed provider name,
 * for points and the phone's position.
 */
package com.renralin.android.location;

import android.location.Location;

/**
 * Builds the locations the views place their points by.
 */
public class LocationFactory {

	public static Location createLocation(double latitude, double longitude, double altitude) {
		Location location = new Location("renralin");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		return location;
	}
}
