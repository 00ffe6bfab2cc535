/*
 * Maps each point to the screen from the phone's heading and tilt. The horizontal offset is the
 * signed bearing difference over the horizontal field. The vertical offset is the elevation angle
 * minus the tilt, over the vertical field.
 */
package com.renralin.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.renralin.android.point.Point;

/**
 * The camera-style view: a point appears across the width by how far its bearing lies from the
 * phone's heading, and up the height by how far its elevation angle lies above the phone's tilt.
 */
public class EyeView extends RenralinView {

	/** Degrees seen across the width and up the height of the view. */
	private static final float HORIZONTAL_VIEW = 60;
	private static final float VERTICAL_VIEW = 90;

	private int mPhoneRotation;

	public EyeView(Context context) {
		super(context);
	}

	public EyeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param rotation the screen's rotation, a {@link android.view.Surface} ROTATION_ value
	 */
	public void setPhoneRotation(int rotation) {
		mPhoneRotation = rotation;
	}

	@Override
	protected void calculatePointCoordinates(Point point) {
		// Each screen rotation step adds 90 degrees, so with ROTATION_90, whose value is 1, a
		// heading of 10 degrees becomes 100.
		float heading = (float) Math.toDegrees(getOrientation().getY()) + 90 * mPhoneRotation;
		float tilt = (float) Math.toDegrees(getOrientation().getX());
		float distance = getPosition().distanceTo(point.getLocation());
		// Elevation angle from the height difference over the ground distance: a point 100 m
		// higher and 100 m away gives atan2(100, 100) = 45 degrees.
		float elevation = (float) Math.toDegrees(Math.atan2(
				point.getLocation().getAltitude() - getPosition().getAltitude(), distance));
		// With width 600, a bearing 15 degrees right of the heading lands at 300 + 15/60 × 600 =
		// 450; offsets beyond ±30 degrees fall off the screen.
		float x = getWidth() / 2f + angleBetween(heading, bearingTo(point)) / HORIZONTAL_VIEW * getWidth();
		// Screen y grows downward, hence the minus: a point above the tilt moves toward the top.
		float y = getHeight() / 2f - (elevation - tilt) / VERTICAL_VIEW * getHeight();
		point.setPosition(x, y);
	}

	/** From one heading to another, in degrees between -180 and 180. */
	static float angleBetween(float from, float to) {
		// Java's % keeps the sign of the dividend, so the angle lies in (-360, 360) and the two
		// checks fold it into [-180, 180]; from 350 to 10 gives -340, then +360 = 20.
		float angle = (to - from) % 360;
		if (angle > 180)
			angle -= 360;
		if (angle < -180)
			angle += 360;
		return angle;
	}
}
