/*
 * Draws a square target marker at a point's screen position: a translucent red fill, white inner
 * and outer square outlines, a white crosshair and the point's name above it. Sizes are
 * half-widths in pixels taken from the constructor. The no-argument form uses 48 and 40, the same
 * as TargetView's center reticle.
 */
package com.renralin.augment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.renralin.android.orientation.Orientation;
import com.renralin.android.point.Point;
import com.renralin.android.point.renderer.PointRenderer;

public class TargetRenderer implements PointRenderer {

	/**
	 * Defaults for the no-argument constructor: RATIO_OUTER and RATIO_INNER become the outer and
	 * inner half-widths, and OUTER becomes out.
	 */
	private static final int OUTER = 5;
	private static final int RATIO_INNER = 40;
	private static final int RATIO_OUTER = 48;
	
	float outer;
	float inner;
	float out;
	
	private Paint paint_out = new Paint();
	private Paint paint_in = new Paint();
	private Paint dashPaint = new Paint();
	private Paint white = new Paint();

	// target's text on screen
	private String mTargetText;

	// text paint
	private Paint pText;
	
	/**
	 * outer and inner are half the side length of each square, so an outer of 48 gives a 96px
	 * square.
	 */
	public TargetRenderer(float outer, float inner, float out) {
		this.outer = outer;
		this.inner = inner;
		this.out = out;
		paint_out.setColor(Color.parseColor("#FFFFFF"));
		paint_out.setStyle(Paint.Style.STROKE);
		paint_out.setStrokeWidth(4);

		paint_in.setColor(Color.parseColor("#ff0000"));
		paint_in.setStyle(Paint.Style.FILL);
		paint_in.setAlpha(120);
		paint_in.setStrokeWidth(4);

		dashPaint.setColor(Color.parseColor("#ff0000"));
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
		dashPaint.setStrokeWidth(2);

		white.setColor(Color.parseColor("#FFFFFF"));
		white.setStyle(Paint.Style.STROKE);
		white.setStrokeWidth(4);
	}
	
	public TargetRenderer() {
		this(RATIO_OUTER, RATIO_INNER, OUTER);
	}
	
	@Override
	public void drawPoint(Point point, Canvas canvas,
			Orientation orientation) {
		// Nothing is drawn without a point or a canvas.
		if (point == null || canvas == null) {
			return;
		}
		
		float xp = point.getX();
		float yp = point.getY();

		// The fill goes first so the two white outlines and the crosshair paint over it.
		canvas.drawRect(xp - outer, yp - outer, xp + outer,
				yp + outer, paint_in);
		canvas.drawRect(xp - inner, yp - inner, xp + inner,
				yp + inner, white);
		canvas.drawRect(xp - outer, yp - outer, xp + outer,
				yp + outer, paint_out);
		
		// The crosshair spans the whole outer square, 2 * outer each way, 96px by default.
		canvas.drawLine(xp - outer, yp, xp + outer, yp, white);
		canvas.drawLine(xp, yp - outer, xp, yp + outer, white);
		
		// The text paint is rebuilt on every call: white, 24px, centered on the point's x.
		pText = new Paint(Paint.ANTI_ALIAS_FLAG);
		pText.setStyle(Paint.Style.STROKE);
		pText.setTextAlign(Paint.Align.CENTER);
		pText.setTextSize(24);
		pText.setTypeface(Typeface.SANS_SERIF);
		pText.setColor(Color.WHITE);
		
		if (pText == null && mTargetText == null) {
			return;
		} else {
			// 80px above the point
			canvas.drawText(point.getName(), point.getX(), point.getY() - 80, pText);
		}
	}
}
