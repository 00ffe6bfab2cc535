/*
 * Holds one device's id, name, type, position and a distance value, and can fill its longitude and
 * latitude from a JSON object. The full constructor marks the distance as -1, while the other
 * constructors leave it at Java's default of 0. coordinatesFromJson changes only longitude and
 * latitude and leaves altitude as it was.
 */
package eu.pelnenix.models;

import org.json.JSONException;
import org.json.JSONObject;

public class MapDevice {
	private int mId;
	private String mName;
	private double mLongitude;
	private double mLatitude;
	private double mAltitude;
	private int mType;
	private float mDistance;

	public MapDevice() {
	}

	public MapDevice(int id, String name, int type) {
		super();
		mId = id;
		mType = type;
		mName = name;

	}

	public MapDevice(int id, String name, int type, double longitude,
			double latitude, double altitude) {
		super();
		mId = id;
		mType = type;
		mName = name;
		mLatitude = latitude;
		mLongitude = longitude;
		mAltitude = altitude;
		// -1 here versus 0 from the other constructors, so the two can be told apart by
		// getDistance.
		mDistance = -1;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getAltitude() {
		return mAltitude;
	}

	public void setAltitude(double altitude) {
		mAltitude = altitude;
	}

	public float getDistance() {
		return mDistance;
	}

	public void setDistance(float distance) {
		mDistance = distance;
	}

	/**
	 * Reads the coordinates of the device from the given JSON object.
	 * 
	 * @param jsonObject
	 *            {@link JSONObject} with device data
	 * @throws JSONException
	 *             on {@link JSONException}
	 */
	public void coordinatesFromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			throw new JSONException("Null json object.");
		}
		// org.json's getJSONObject throws JSONException when "Coordinates" is absent or not an
		// object, so that case never reaches the else branch.
		JSONObject jsonCoordinates = jsonObject.getJSONObject("Coordinates");
		// Both keys must be present and non-null; otherwise both coordinates are reset to 0, e.g.
		// {"Coordinates":{"Longitude":14.4}} gives longitude 0 and latitude 0, not 14.4.
		if (jsonCoordinates != null && !jsonCoordinates.isNull("Longitude")
				&& !jsonCoordinates.isNull("Latitude")) {
			mLongitude = jsonCoordinates.getDouble("Longitude");
			mLatitude = jsonCoordinates.getDouble("Latitude");
		} else {
			mLatitude = 0;
			mLongitude = 0;
		}
	}
}
