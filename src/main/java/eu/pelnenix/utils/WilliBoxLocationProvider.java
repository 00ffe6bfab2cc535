/*
 * LocationListener that keeps only the latest fix and tracks whether the provider is enabled. It
 * forwards each event to one OnWilliBoxLocationListener. A new fix replaces the list contents and
 * records its provider before onLocUpdate is called. Enable and disable events set the flag and
 * call onStatusUpdate. Out-of-service and temporarily-unavailable statuses call onUnAvailable, and
 * available calls onAvailable.
 */
package eu.pelnenix.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

import eu.pelnenix.interfaces.OnWilliBoxLocationListener;

import java.util.ArrayList;

public class WilliBoxLocationProvider implements LocationListener{

	private boolean mEnabled;
	private OnWilliBoxLocationListener mCallBack;
	private ArrayList<Location> mLocations = null;
	private String mProvider;
	
	public WilliBoxLocationProvider(OnWilliBoxLocationListener locListen) {
		mLocations = new ArrayList<Location>();
		mCallBack = locListen;
		mEnabled = true;
		mProvider = "";
	}
	
	public String getProvider(){
		return mProvider;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		if(mLocations!=null)
			mLocations.clear();
		// After any update the list holds exactly one fix.
		mLocations.add(location);
		if (mCallBack != null) {
			// The provider name is recorded only when a callback is set; otherwise the fix is
			// stored and getProvider keeps its previous value, which starts out empty.
			mProvider = location.getProvider();
			mCallBack.onLocUpdate();
		}
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		mEnabled = false;
		if (mCallBack != null) {
			mCallBack.onStatusUpdate();
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		mEnabled = true;
		if (mCallBack != null) {
			mCallBack.onStatusUpdate();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (mCallBack != null) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				mCallBack.onUnAvailable();
				break;
			case LocationProvider.AVAILABLE:
				mCallBack.onAvailable();
				break;
			}
		}
	}
	
	public boolean isEnabled(){
		return mEnabled;
	}
	
	/**
	 * Returns the live list, so holders see later replacements.
	 */
	public ArrayList<Location> getLocations() {
		return mLocations;
	}
}
