/*
 * Loads every stored MapDevice through DevicesDAO and either returns the list or places each
 * device as a marker on a GoogleMap. listNotEmpty is the only path to the database: it opens a new
 * DAO, reads all devices and closes it again, and the two other methods build on its result.
 * mDatasource is replaced on every call, so no connection is kept between calls.
 */
package eu.pelnenix.models;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;

import eu.pelnenix.utils.MainUtils;

import java.sql.SQLException;
import java.util.List;

public class GetAllDevicesFromDatabase {
	private DevicesDAO mDatasource;

	public void getAllCoordinates(final GoogleMap map, Context context) {
		List<MapDevice> values = listNotEmpty(context);
		// An empty list posts nothing, so the map is left unchanged.
		if (values.size() == 0) {
		} else {
			for (int i = 0; i < values.size(); i++) {
				// Declared final so the anonymous Runnable below can capture this device.
				final MapDevice device = values.get(i);
				// Each device gets its own Handler and post, so markers are added later on that
				// Handler's looper thread rather than inside this loop.
				Handler mHandler = new Handler();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						new MainUtils().addMarkersToMap(map, device);
					}

				});
			}
		}
	}

	public List<MapDevice> getAllCoordinatesArray(Context context) {
		List<MapDevice> values = listNotEmpty(context);
		return values;
	}

	public List<MapDevice> listNotEmpty(Context context) {
		mDatasource = new DevicesDAO(context);
		try {
			mDatasource.open();
		} catch (SQLException se) {
			Log.d("Error", se.getMessage());
		}
		List<MapDevice> values = mDatasource.getAllDevices();
		mDatasource.close();
		if (values == null)
			values = null;
		return values;
	}
}
