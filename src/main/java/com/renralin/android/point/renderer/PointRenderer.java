/*
 * Draws one point on the canvas at the position the view has just set on it; the current
 * orientation is passed along as well.
 */
package com.renralin.android.point.renderer;

import android.graphics.Canvas;

import com.renralin.android.orientation.Orientation;
import com.renralin.android.point.Point;

public interface PointRenderer {
	void drawPoint(Point point, Canvas canvas, Orientation orientation);
}
