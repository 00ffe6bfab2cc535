/*
 * Turns each map device into a drawable point that shares one renderer. The device's position in
 * the list becomes the point's id, and its name becomes the label. An empty list gives an empty
 * list.
 */
package com.renralin.augment;

import android.util.Log;

import com.renralin.android.location.LocationFactory;
import com.renralin.android.point.Point;
import com.renralin.android.point.impl.SimplePoint;
import com.renralin.android.point.renderer.PointRenderer;

import eu.pelnenix.models.MapDevice;

import java.util.ArrayList;
import java.util.List;

public class PointsModel {

	public static List<Point> getPoints(List<MapDevice> devices, PointRenderer pointRenderer) {
		List<Point> points = new ArrayList<Point>();
		for (int i = 0; i < devices.size(); i++) {
			// Logs every coordinate at error level before the point is built.
			Log.e("DEVICE::ALT", "" + devices.get(i).getAltitude());
			Log.e("DEVICE::LAT", "" + devices.get(i).getLatitude());
			Log.e("DEVICE::LNG", "" + devices.get(i).getLongitude());
			points.add(new SimplePoint(i, LocationFactory.createLocation(devices.get(i).getLatitude(),
					devices.get(i).getLongitude(), devices.get(i).getAltitude()), pointRenderer, devices.get(i).getName()));
		}
		
		return points;
	}

}
