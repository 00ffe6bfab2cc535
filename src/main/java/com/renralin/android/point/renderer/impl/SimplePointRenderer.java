/*
 * Paints each point as a filled circle of radius 6 pixels at its computed screen position; the
 * orientation is not used.
 */
package com.renralin.android.point.renderer.impl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.renralin.android.orientation.Orientation;
import com.renralin.android.point.Point;
import com.renralin.android.point.renderer.PointRenderer;

/**
 * A red dot, as the radar draws a target.
 */
public class SimplePointRenderer implements PointRenderer {

	/**
	 * One paint per renderer, created and coloured once and then reused for every draw.
	 */
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SimplePointRenderer() {
		mPaint.setColor(Color.RED);
	}

	@Override
	public void drawPoint(Point point, Canvas canvas, Orientation orientation) {
		canvas.drawCircle(point.getX(), point.getY(), 6, mPaint);
	}
}
