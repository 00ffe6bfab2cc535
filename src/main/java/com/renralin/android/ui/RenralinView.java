/*
 * Holds the points, the phone's position, its orientation and a maximum distance; every setter
 * stores its value and invalidates the view. onDraw calls preRender, then for each point asks the
 * subclass for its screen position and passes the point to that point's own renderer, then calls
 * postRender. Until a position is set, only the two hooks draw.
 */
package com.renralin.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.renralin.android.orientation.Orientation;
import com.renralin.android.point.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that places points around the phone's position and draws each with its renderer. A
 * subclass works out where each point falls.
 */
public abstract class RenralinView extends View {

	public interface OnPointPressedListener {
		void onPointPressed(Point point);
	}

	/**
	 * The list is kept as given, not copied, so later changes by the caller show on the next draw.
	 */
	private List<Point> mPoints = new ArrayList<Point>();
	private Location mPosition;
	/**
	 * Starts at zero angles so subclasses can read it before the first sensor reading arrives.
	 */
	private Orientation mOrientation = new Orientation(0, 0);
	/**
	 * Zero means no maximum; RadarView then scales each point by its own distance.
	 */
	private double mMaxDistance;

	public RenralinView(Context context) {
		super(context);
	}

	public RenralinView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPoints(List<Point> points) {
		mPoints = points;
		invalidate();
	}

	public List<Point> getPoints() {
		return mPoints;
	}

	public void setMaxDistance(double maxDistance) {
		mMaxDistance = maxDistance;
		invalidate();
	}

	public double getMaxDistance() {
		return mMaxDistance;
	}

	public void setPosition(Location position) {
		mPosition = position;
		invalidate();
	}

	public Location getPosition() {
		return mPosition;
	}

	public void setOrientation(Orientation orientation) {
		mOrientation = orientation;
		invalidate();
	}

	public Orientation getOrientation() {
		return mOrientation;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		preRender(canvas);
		// Subclasses measure from the position, so points are skipped until it is set; the hooks
		// still run.
		if (mPosition != null) {
			for (Point point : mPoints) {
				// The position is computed just before each draw, so the renderer always reads
				// coordinates for the current position and orientation.
				calculatePointCoordinates(point);
				point.getRenderer().drawPoint(point, canvas, mOrientation);
			}
		}
		postRender(canvas);
	}

	protected void preRender(Canvas canvas) {
	}

	/** Sets the screen position of the point. */
	protected abstract void calculatePointCoordinates(Point point);

	protected void postRender(Canvas canvas) {
	}

	/** The heading, in degrees from north, from the phone to the point. */
	protected float bearingTo(Point point) {
		// Callers must have set a position first; onDraw checks this before calling subclasses.
		return mPosition.bearingTo(point.getLocation());
	}
}
