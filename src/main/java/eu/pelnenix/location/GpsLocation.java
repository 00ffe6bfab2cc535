/*
 * One shared instance looks for a fix. startLocation requests updates on the main looper from
 * every enabled provider except passive, and arms a timeout. Each fix reaches onLocUpdate through
 * WilliBoxLocationProvider. A fix within 50 m, or one with no accuracy, stops everything and
 * reports its coordinates; a worse fix reports a failure and the search goes on. When every
 * provider turns off, or the timeout fires first, updates stop and the listener is told.
 * startLocation must come before the other calls.
 */
package eu.pelnenix.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;

import eu.pelnenix.interfaces.OnWilliBoxLocationListener;
import eu.pelnenix.utils.WilliBoxLocationProvider;

/**
 * Looks for the phone's position with every enabled provider until a fix is accurate enough, or
 * until time runs out.
 */
public class GpsLocation implements OnWilliBoxLocationListener {

	/** Worst accuracy, in metres, of a fix that counts as good. */
	private static final float GOOD_ACCURACY = 50;
	/**
	 * Timeouts in milliseconds: 30 s when startLocation is asked to be fast, 60 s otherwise.
	 */
	private static final long FAST_TIMEOUT = 30000;
	private static final long TIMEOUT = 60000;

	private static GpsLocation sInstance;

	private LocationManager mLocationManager;
	private WilliBoxLocationProvider mProvider;
	private GpsLocationListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTimeout = new Runnable() {
		public void run() {
			stopLocationListener();
			// The timer runs on the main looper, so this callback reaches the listener on the UI
			// thread.
			mListener.onTimerFinished();
		}
	};

	public static GpsLocation getInstance() {
		if (sInstance == null) {
			sInstance = new GpsLocation();
		}
		return sInstance;
	}

	/**
	 * @return 0 no provider enabled, 1 network only, 2 GPS only, 3 both
	 */
	public static int checkGPSProvider(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Each enabled provider adds its own bit, so network plus GPS gives 1 + 2 = 3.
		int state = 0;
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			state += 1;
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
			state += 2;
		return state;
	}

	public void startLocation(Activity activity, GpsLocationListener listener, GoogleMap map, boolean fast) {
		// Stopping first removes any pending timeout and the old provider's updates, so a second
		// call doesn't leave two searches running.
		stopLocationListener();
		mListener = listener;
		mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		mProvider = new WilliBoxLocationProvider(this);
		for (String provider : mLocationManager.getProviders(true)) {
			if (!provider.equals(LocationManager.PASSIVE_PROVIDER)) {
				// An update every second, with no minimum distance, delivered on the main thread.
				mLocationManager.requestLocationUpdates(provider, 1000, 0, mProvider, Looper.getMainLooper());
			}
		}
		mHandler.postDelayed(mTimeout, fast ? FAST_TIMEOUT : TIMEOUT);
	}

	public void stopLocationListener() {
		mHandler.removeCallbacks(mTimeout);
		if (mLocationManager != null && mProvider != null) {
			mLocationManager.removeUpdates(mProvider);
		}
	}

	@Override
	public void onLocUpdate() {
		// Takes the first stored location as the fix to judge.
		Location fix = mProvider.getLocations().get(0);
		// A fix with no accuracy counts as good; 35 m passes and 80 m fails.
		if (!fix.hasAccuracy() || fix.getAccuracy() <= GOOD_ACCURACY) {
			stopLocationListener();
			mListener.setAccuracySuccess(fix.getLongitude(), fix.getLatitude(), fix.getAltitude());
		} else {
			mListener.setAccuracyFailed();
		}
	}

	@Override
	public void onStatusUpdate() {
		// Fails only when both GPS and network are off; if either stays on, the search runs on
		// until the timeout.
		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			stopLocationListener();
			mListener.setLocationFailed();
		}
	}

	@Override
	public void onAvailable() {
	}

	@Override
	public void onUnAvailable() {
	}
}
