/*
 * Holds a point's fixed name, location and renderer, plus the screen coordinates a view writes
 * before each draw.
 */
package com.renralin.android.point.impl;

import android.location.Location;

import com.renralin.android.point.Point;
import com.renralin.android.point.renderer.PointRenderer;

public class SimplePoint implements Point {

	private final int id;
	private final Location location;
	private final PointRenderer renderer;
	private final String name;
	/**
	 * Screen coordinates start at 0 and change only through setPosition, which a view calls during
	 * onDraw; between draws they hold the last computed position.
	 */
	private float x;
	private float y;

	public SimplePoint(int id, Location location, PointRenderer renderer, String name) {
		this.id = id;
		this.location = location;
		this.renderer = renderer;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Location getLocation() {
		return location;
	}

	@Override
	public PointRenderer getRenderer() {
		return renderer;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
