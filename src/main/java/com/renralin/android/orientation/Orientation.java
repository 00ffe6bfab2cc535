package com.renralin.android.orientation;

/**
 * Where the phone looks, in radians: x the tilt above the horizon, y the heading from north, z the
 * roll.
 */
public class Orientation {

	private final float x;
	private final float y;
	private final float z;

	public Orientation(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}
}
