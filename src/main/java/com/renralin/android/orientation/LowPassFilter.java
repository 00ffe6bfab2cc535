/*
 * Smooths a stream of angles in radians, treating them as points on a 2π circle so a reading that
 * crosses the wrap point is smoothed the short way round. getInstance hands out one shared filter.
 * The caller passes the previous smoothed value on each call, and the result is also kept in a
 * field.
 */
package com.renralin.android.orientation;

public class LowPassFilter {
	
	private static LowPassFilter filter = null;
	private float lowPassValue;
	
	private static final float CIRCLE = (float) (2 * Math.PI);
	private static final float SMOOTH_FACTOR = (float) (Math.PI / 60);
	private static final float SMOOTH_THRESHOLD = (float) (Math.PI / 3);
	
	public static LowPassFilter getInstance() {
		if (filter == null) {
			filter = new LowPassFilter();
		}
		return filter;
	}
	
	/**
	 * Gaps over π/3 jump straight to the new value. Smaller gaps move π/60 of the way, so 1.0
	 * toward 1.3 gives about 1.0157.
	 */
	public float lowPass(float newValue, float lowPassValue) {
		
		if(Math.abs(newValue - lowPassValue) < Math.PI) {	
			if (Math.abs(newValue - lowPassValue) > SMOOTH_THRESHOLD) {
				this.lowPassValue = newValue;
			} else {
				this.lowPassValue = lowPassValue + SMOOTH_FACTOR
						* (newValue - lowPassValue);
			}
		} else {
			// A gap of π or more is measured the short way round: from 6.2 toward 0.1 the gap is
			// about 0.183, giving about 6.2096, folded back into 0 to 2π.
			if (CIRCLE - Math.abs(newValue - lowPassValue) > SMOOTH_THRESHOLD) {
				this.lowPassValue = newValue;
			} else {
				if (lowPassValue > newValue) {
					this.lowPassValue = (lowPassValue + SMOOTH_FACTOR
							* ((CIRCLE + newValue - lowPassValue) % CIRCLE) + CIRCLE)
							% CIRCLE;
				} else {
					this.lowPassValue = (lowPassValue - SMOOTH_FACTOR
							* ((CIRCLE - newValue + lowPassValue) % CIRCLE) + CIRCLE)
							% CIRCLE;
				}
			}
		}
		return this.lowPassValue;
	}

}
