/*
 * Adds a fixed overlay to the EyeView screen: a reticle at the view's center, a horizontal degree
 * ruler near the top edge driven by the orientation's Y angle, and a vertical ruler near the right
 * edge driven by its X angle. Each frame, preRender first lets the base class run, then
 * re-measures all three parts against the current view size and orientation and draws them. The
 * rulers convert the radian angle to degrees and label it with evenly spaced tick values on both
 * sides of the center.
 */
package com.renralin.augment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.renralin.android.point.Point;
import com.renralin.android.ui.EyeView;

public class TargetView extends EyeView {

	/**
	 * Margin and thickness in pixels shared by both rulers.
	 */
	protected static final int SIZE = 50;
	// ========================================
	// Private members
	// ========================================
	private CenterView centerView = new CenterView();
	private RulerView horizontalRuler = new HorizontalRulerView();
	private RulerView verticalRuler = new VerticalRulerView();

	// ========================================
	// Initialization
	// ========================================

	public TargetView(Context context) {
		super(context);
	}

	public TargetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ========================================
	// Override methods
	// ========================================

	@Override
	protected void preRender(Canvas canvas) {
		super.preRender(canvas);
		// Measuring every frame keeps the overlay right after a size change. getWidth() / 2 is
		// integer division, so an odd width drops half a pixel.
		centerView.measure(getWidth() / 2, getHeight() / 2);
		horizontalRuler.measure(SIZE, 0, getWidth() - SIZE, getHeight(),
				getOrientation().getY());
		verticalRuler.measure(0, SIZE, getWidth(), getHeight() - SIZE,
				getOrientation().getX());
		drawBackground(canvas);
	}

	@Override
	protected void calculatePointCoordinates(Point pos) {
		super.calculatePointCoordinates(pos);
	}

	@Override
	protected void postRender(Canvas canvas) {
		super.postRender(canvas);
	}

	// ========================================
	// Private methods
	// ========================================

	private void drawBackground(Canvas canvas) {
		centerView.draw(canvas);
		horizontalRuler.draw(canvas);
		verticalRuler.draw(canvas);
	}

	// ========================================
	// Private classes
	// ========================================

	private static class CenterView {
		/**
		 * Half-widths in pixels of the reticle's inner and outer squares.
		 */
		private static final int RATIO_INNER = 40;
		private static final int RATIO_OUTER = RATIO_INNER + 8;
		private float centerX;
		private float centerY;
		private Paint paint_out = new Paint();

		private Paint paint_in = new Paint();

		private Paint dashPaint = new Paint();

		private Paint white = new Paint();

		CenterView() {
			paint_out.setColor(Color.parseColor("#FFFFFF"));
			paint_out.setStyle(Paint.Style.STROKE);
			paint_out.setStrokeWidth(4);

			paint_in.setColor(Color.parseColor("#aac706"));
			paint_in.setStyle(Paint.Style.FILL);
			paint_in.setAlpha(120);
			paint_in.setStrokeWidth(4);

			dashPaint.setColor(Color.parseColor("#aac706"));
			dashPaint.setStyle(Paint.Style.STROKE);
			dashPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
			dashPaint.setStrokeWidth(2);

			white.setColor(Color.parseColor("#FFFFFF"));
			white.setStyle(Paint.Style.STROKE);
			white.setStrokeWidth(4);
		}

		void measure(float centerX, float centerY) {
			this.centerX = centerX;
			this.centerY = centerY;
		}

		/**
		 * Draws the fill, then white outlines on top, then dashed guide lines across the view,
		 * then the white crosshair.
		 */
		void draw(Canvas canvas) {
			canvas.drawRect(centerX - RATIO_OUTER, centerY - RATIO_OUTER,
					centerX + RATIO_OUTER, centerY + RATIO_OUTER, paint_in);
			canvas.drawRect(centerX - RATIO_INNER, centerY - RATIO_INNER,
					centerX + RATIO_INNER, centerY + RATIO_INNER, white);
			canvas.drawRect(centerX - RATIO_OUTER, centerY - RATIO_OUTER,
					centerX + RATIO_OUTER, centerY + RATIO_OUTER, paint_out);

			// centerY * 2 equals the view height (one pixel less for odd sizes), so the dashed
			// lines run edge to edge.
			canvas.drawLine(centerX, 0, centerX, centerY * 2, dashPaint);

			canvas.drawLine(0, centerY, centerX * 2, centerY, dashPaint);

			canvas.drawLine(centerX - RATIO_OUTER, centerY, centerX
					+ RATIO_OUTER, centerY, white);
			canvas.drawLine(centerX, centerY - RATIO_OUTER, centerX, centerY
					+ RATIO_OUTER, white);
		}
	}

	private static abstract class RulerView {
		private static final String DEGREE = "°";
		static final int TEXT_SIZE = 24;

		/**
		 * Set by measure. draw reads it, so measure has to run before each draw.
		 */
		private RectF ruler;
		/**
		 * Angle in radians. draw turns it into degrees.
		 */
		private float angle;
		protected final Paint paint = new Paint();
		protected Paint textPaint = new Paint();

		RulerView() {
			textPaint.setColor(Color.parseColor("#aac706"));
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextSize(TEXT_SIZE);
		}

		void measure(float left, float top, float right, float bottom, float angle) {
			this.ruler = new RectF(left, top, right, bottom);
			this.angle = angle;
		}

		void draw(Canvas canvas) {
			canvas.drawPath(rectToPath(ruler), paint);
			drawText(canvas, ruler, (float) Math.toDegrees(angle));
		}

		/**
		 * Prints the angle truncated toward zero with a degree sign, left-aligned at x, and
		 * returns the text width.
		 */
		float drawText(Canvas canvas, float x, float y, float angle) {
			String s = String.valueOf((int) angle) + DEGREE;
			canvas.drawText(s, x, y, textPaint);
			return textPaint.measureText(s);
		}

		void drawTextWithCell(Canvas canvas, float x, float top, float bottom,
				float angle) {

			String s = String.valueOf((int) angle) + DEGREE;
			float w = textPaint.measureText(s);
			// The baseline sits half a text size below the band's middle, roughly centering the
			// text vertically.
			float y = (bottom + top) / 2f + TEXT_SIZE / 2f;

			canvas.drawText(s, x, y, textPaint);
			// This filled triangle points down over the label's middle: with top 10 and bottom 60
			// it spans y 0 to 20.
			Path path = new Path();
			path.moveTo(x + w / 2f - 15, top - 10);
			path.lineTo(x + w / 2f, bottom / 2 - 10);
			path.lineTo(x + w / 2f + 15, top - 10);
			canvas.drawPath(path, textPaint);

		}
		
		/**
		 * Draws the same label and marker as drawTextWithCell. The horizontal ruler uses it for
		 * its center value.
		 */
		void drawTextWithCenterCell(Canvas canvas, float x, float top, float bottom,
				float angle) {

			String s = String.valueOf((int) angle) + DEGREE;
			float w = textPaint.measureText(s);
			float y = (bottom + top) / 2f + TEXT_SIZE / 2f;

			canvas.drawText(s, x, y, textPaint);
			Path path = new Path();
			path.moveTo(x + w / 2f - 15, top - 10);
			path.lineTo(x + w / 2f, bottom / 2 - 10);
			path.lineTo(x + w / 2f + 15, top - 10);
			canvas.drawPath(path, textPaint);

		}

		/**
		 * Each subclass places its center label and the tick labels on either side.
		 */
		abstract void drawText(Canvas canvas, RectF ruler, float angle);

		abstract Path rectToPath(RectF ruler);
	}

	private static class HorizontalRulerView extends RulerView {
		protected final int dividers = 2;
		protected final int range = 60;

		@Override
		void measure(float left, float top, float right, float bottom, float angle) {
			// The passed bottom is ignored: the band is SIZE tall and starts 10px below top, so
			// with top 0 it covers y 10 to 60.
			top = top + 10;
			bottom = top + SIZE;
			super.measure(left, top, right, bottom, angle);
		}

		@Override
		Path rectToPath(RectF ruler) {
			Path path = new Path();
			return path;
		}

		@Override
		void drawText(Canvas canvas, RectF ruler, float angle) {
			drawTextWithCenterCell(canvas, ruler.centerX(), ruler.top,
					ruler.bottom, angle);

			// Ticks fill half the width less one band height. A 1080px view gives a ruler 980 wide
			// and 50 tall, so steps are 220px and 15°, and labels read angle ±15 and ±30.
			float offset = (ruler.width() / 2 - ruler.height()) / dividers;
			float degreePart = (range / 2) / dividers;

			for (int i = 1; i <= dividers; ++i) {

				float x = ruler.centerX() + i * offset;
				super.drawTextWithCell(canvas, x, ruler.top, ruler.bottom, angle
						+ i * degreePart);
				
				x = ruler.centerX() - i * offset;
				super.drawTextWithCell(canvas, x, ruler.top, ruler.bottom, angle
						- i * degreePart);
				
			}
		}
	}

	private static class VerticalRulerView extends RulerView {
		protected final int dividers = 3;
		protected final int range = 90;

		@Override
		void measure(float left, float top, float right, float bottom, float angle) {
			// The band is SIZE wide and ends 40px left of the right edge: a 1080px view gives x
			// 990 to 1040, from y 50 down to height minus 50.
			right = right - 40;
			left = right - SIZE;
			super.measure(left, top, right, bottom, angle);
		}

		@Override
		Path rectToPath(RectF ruler) {
			Path path = new Path();
			return path;

		}

		@Override
		void drawText(Canvas canvas, RectF ruler, float angle) {
			float x = ruler.centerX() - 12;
			super.drawText(canvas, x, ruler.centerY(), angle);

			// Uses the same spacing rule turned upright. With ruler height 1820, offset is (910 −
			// 50) / 3 ≈ 287px and degreePart is 45 / 3 = 15°, so labels reach angle ±45.
			float offset = (ruler.height() / 2 - ruler.width()) / dividers;
			float degreePart = (range / 2) / dividers;

			// middle cell
			Path path_mid = new Path();
			// A filled triangle to the right of the label, tip pointing left at it, spanning x +
			// 55 to x + 75.
			path_mid.moveTo(x + (SIZE + 5), ruler.centerY() - 10);
			path_mid.lineTo(x + (SIZE + 25), ruler.centerY() - 25);
			path_mid.lineTo(x + (SIZE + 25), ruler.centerY() + 5);
			canvas.drawPath(path_mid, textPaint);
			
			// Each step draws one label above and one below the center, each with its own
			// triangle. Higher angles go upward.
			for (int i = 1; i <= dividers; ++i) {
				// up
				float y = ruler.centerY() - i * offset;
				super.drawText(canvas, x, y, angle + i * degreePart);

				Path path_up = new Path();
				path_up.moveTo(x + (SIZE + 5), y - 10);
				path_up.lineTo(x + (SIZE + 25), y - 25);
				path_up.lineTo(x + (SIZE + 25), y + 5);
				canvas.drawPath(path_up, textPaint);

				// down
				y = ruler.centerY() + i * offset;
				super.drawText(canvas, x, y, angle - i * degreePart);

				Path path_down = new Path();
				path_down.moveTo(x + (SIZE + 5), y - 10);
				path_down.lineTo(x + (SIZE + 25), y - 25);
				path_down.lineTo(x + (SIZE + 25), y + 5);
				canvas.drawPath(path_down, textPaint);

			}
		}
	}

}
