/*
 * Draws a grey ring at 80% of the half-size and a red tick inward from its top, then turns the
 * whole view by minus the heading so the tick points north.
 */
package eu.pelnenix.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A compass ring drawn over the radar map, its north mark turned against the phone's heading.
 */
public class RadarRotateView extends View {

	private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mNorth = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RadarRotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRing.setStyle(Paint.Style.STROKE);
		mRing.setStrokeWidth(4);
		mRing.setColor(Color.DKGRAY);
		mNorth.setStrokeWidth(8);
		mNorth.setColor(Color.RED);
	}

	/**
	 * @param azimuth the phone's heading in degrees from north
	 */
	public void updateDirection(int azimuth) {
		// View rotation is in degrees, clockwise, about the pivot (by default the centre); a
		// heading of 90 turns the view 90 degrees anticlockwise, putting north on the left.
		setRotation(-azimuth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.8f;
		canvas.drawCircle(cx, cy, radius, mRing);
		// The tick runs from the ring's top inward to 70% of the radius; with radius 100 it spans
		// from cy - 100 to cy - 70.
		canvas.drawLine(cx, cy - radius, cx, cy - radius * 0.7f, mNorth);
	}
}
