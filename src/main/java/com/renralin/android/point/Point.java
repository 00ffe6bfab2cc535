/*
 * A view reads a point's location, writes the screen position with setPosition, and the renderer
 * then reads that position back through getX and getY.
 */
package com.renralin.android.point;

import android.location.Location;

import com.renralin.android.point.renderer.PointRenderer;

/**
 * A named place drawn by a view at the screen position the view works out for it.
 */
public interface Point {

	String getName();

	Location getLocation();

	PointRenderer getRenderer();

	float getX();

	float getY();

	void setPosition(float x, float y);
}
