package eu.pelnenix.location;

/**
 * Told by {@link GpsLocation} how the search for the phone's position ends.
 */
public interface GpsLocationListener {

	/** A fix accurate enough to aim by. */
	void setAcurracySucess(double longitude, double latitude, double altitude);

	/** Fixes came, none accurate enough. */
	void setAcurracyFailed();

	/** Every location provider was switched off. */
	void setLocationFailed();

	/** No good fix came in time. */
	void onTimerFinished();
}
