/*
 * Immutable pair of angles passed from the orientation listener to the views, which turn them into
 * degrees before placing points.
 */
package com.renralin.android.orientation;

/**
 * Where the phone looks, in radians: x the tilt above the horizon, y the heading from north.
 */
public class Orientation {

	private final float x;
	private final float y;

	public Orientation(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
