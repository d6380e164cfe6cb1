// Stand-in for a shrunk animation library's view property animator; it hands the work on to
// the platform's View.animate().
package com.a.c;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class a_2 {
	private final ViewPropertyAnimator animator;

	private a_2(View view) {
		animator = view.animate();
	}

	public static a_2 a(View view) {
		return new a_2(view);
	}

	public a_2 a(float scaleX) {
		animator.scaleX(scaleX);
		return this;
	}

	public a_2 b(float scaleY) {
		animator.scaleY(scaleY);
		return this;
	}

	public a_2 a(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
		return this;
	}

	public a_2 a(long duration) {
		animator.setDuration(duration);
		return this;
	}
}
