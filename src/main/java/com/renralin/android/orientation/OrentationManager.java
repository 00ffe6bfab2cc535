/*
 * Keeps the latest accelerometer and magnetometer readings and, on every event from either,
 * combines them into a rotation matrix, then into azimuth and pitch. In camera axis mode the
 * matrix is remapped for a phone held upright before the angles are read. The heading is wrapped
 * into 0 to 2π and smoothed against the previous heading; the listener then gets a new
 * Orientation. startSensor registers this object for both sensors and stopSensor unregisters it.
 * Nothing is reported until both sensors have delivered a reading and a listener is set.
 */
package com.renralin.android.orientation;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads where the phone looks from its accelerometer and magnetic sensor and reports it as an
 * {@link Orientation}, the heading smoothed by {@link LowPassFilter}.
 */
public class OrentationManager implements SensorEventListener {

	public interface OnOrientationChangedListener {
		void onOrientationChanged(Orientation orientation);
	}

	/** Axis mode of a phone held upright, looking through its camera. */
	public static final int AXIS_CAMERA = 1;

	private final SensorManager mSensorManager;
	private OnOrientationChangedListener mListener;
	/**
	 * Only AXIS_CAMERA changes behaviour; any other value, including the default 0, uses the
	 * unmapped matrix.
	 */
	private int mAxisMode;
	private float[] mGravity;
	private float[] mGeomagnetic;
	/**
	 * Last smoothed heading in radians, fed back into the filter on the next event.
	 */
	private float mHeading;

	public OrentationManager(Activity activity) {
		mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setAxisMode(int axisMode) {
		mAxisMode = axisMode;
	}

	public void setOnOrientationChangeListener(OnOrientationChangedListener listener) {
		mListener = listener;
	}

	public void startSensor(Activity activity) {
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD }) {
			Sensor sensor = mSensorManager.getDefaultSensor(type);
			if (sensor != null) {
				// A missing sensor is skipped without error; without both sensors the listener is
				// never called.
				mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stopSensor() {
		mSensorManager.unregisterListener(this);
	}

	/**
	 * @return the screen's rotation, a {@link android.view.Surface} ROTATION_ value
	 */
	public static int getPhoneRotation(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getRotation();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Cloned because the framework may reuse the event and its values array for later
			// readings.
			mGravity = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			mGeomagnetic = event.values.clone();
		}
		float[] rotation = new float[9];
		// getRotationMatrix returns false when the readings can't give a matrix, for example in
		// free fall; that event is dropped.
		if (mGravity == null || mGeomagnetic == null || mListener == null
				|| !SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) {
			return;
		}
		if (mAxisMode == AXIS_CAMERA) {
			float[] remapped = new float[9];
			SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapped);
			rotation = remapped;
		}
		float[] values = new float[3];
		SensorManager.getOrientation(rotation, values);
		// Azimuth comes in -π to π; adding 2π maps, for example, -π/2 (west) to 3π/2, so headings
		// run from 0 to 2π.
		float heading = values[0] < 0 ? values[0] + (float) (2 * Math.PI) : values[0];
		// The filter's shared instance combines the new heading with the stored one, and the
		// result becomes the reference for the next event.
		mHeading = LowPassFilter.getInstance().lowPass(heading, mHeading);
		// getOrientation gives the pitch downward positive; the tilt counts upward.
		mListener.onOrientationChanged(new Orientation(-values[1], mHeading));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
