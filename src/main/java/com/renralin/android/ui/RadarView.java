/*
 * Draws a translucent disc as the radar face, then places each point on it by polar coordinates.
 * The radius is the point's distance as a fraction of the maximum distance, and the angle is its
 * bearing relative to the heading.
 */
package com.renralin.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.renralin.android.point.Point;

/**
 * A small radar with the phone at its centre and its heading up: a point lies at its bearing, as
 * far out as its distance is of the radar's range (the farther ones on the rim).
 */
public class RadarView extends RenralinView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	{
		// Alpha 120 of 255 keeps the black disc see-through over whatever lies beneath it.
		mPaint.setColor(Color.argb(120, 0, 0, 0));
	}

	public RadarView(Context context) {
		super(context);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void preRender(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius(), mPaint);
	}

	@Override
	protected void calculatePointCoordinates(Point point) {
		float distance = getPosition().distanceTo(point.getLocation());
		// With no maximum set, the range is the point's own distance, so every point sits on the
		// rim.
		double range = getMaxDistance() > 0 ? getMaxDistance() : distance;
		// A zero range, a point at the phone's own position, gives the centre instead of a
		// division by zero; 250 m of a 1000 m range on a 200 px radius gives r = 50.
		float r = range > 0 ? (float) Math.min(1, distance / range) * radius() : 0;
		double angle = Math.toRadians(bearingTo(point) - Math.toDegrees(getOrientation().getY()));
		// Bearing minus heading turns the map so the heading points up; sin gives x and cos gives
		// y, negated because screen y grows downward.
		point.setPosition(getWidth() / 2f + r * (float) Math.sin(angle),
				getHeight() / 2f - r * (float) Math.cos(angle));
	}
}
