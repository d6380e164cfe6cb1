// Stand-in for a shrunk animation library's object animator; it hands the work on to the
// platform's android.animation.ObjectAnimator.
package com.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

public class i extends a {
	private final ObjectAnimator animator;

	private i(ObjectAnimator animator) {
		this.animator = animator;
	}

	public static i a(Object target, String propertyName, float... values) {
		return new i(ObjectAnimator.ofFloat(target, propertyName, values));
	}

	public i a(long duration) {
		animator.setDuration(duration);
		return this;
	}

	public void a(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	public void a(final b listener) {
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				listener.d(i.this);
			}
		});
	}

	public void a() {
		animator.start();
	}
}
