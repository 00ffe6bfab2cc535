package eu.pelnenix.location;

/**
 * Told by {@link GpsLocation} how the search for the phone's position ends.
 */
public interface GpsLocationListener {

	/** A fix accurate enough to aim by. */
	void setAccuracySuccess(double longitude, double latitude, double altitude);

	/** Fixes came, none accurate enough. */
	void setAccuracyFailed();

	/** Every location provider was switched off. */
	void setLocationFailed();

	/** No good fix came in time. */
	void onTimerFinished();
}
