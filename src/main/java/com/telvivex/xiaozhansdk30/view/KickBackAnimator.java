package com.telvivex.xiaozhansdk30.view;

import android.animation.TypeEvaluator;

/**
 * A number that overshoots its end value a little and settles back (a back-ease-out) over the
 * duration given, which must be set before the animation runs.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {

	private static final float OVERSHOOT = 1.70158f;
	private float duration;

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		// t runs from -1 at fraction 0 to 0 at fraction 1, so the factor below goes from 0 (start
		// value) to 1 (end value).
		float t = fraction * duration / duration - 1;
		// Between those ends the factor rises above 1, which is the overshoot, then settles back
		// to exactly 1.
		return startValue + (endValue - startValue) * (t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1);
	}
}
