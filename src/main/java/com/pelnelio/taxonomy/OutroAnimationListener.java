package com.pelnelio.taxonomy;

import android.view.animation.Animation;

/**
 * Runs when a challenge's outro ends: a finished run goes to the result, a run left through the
 * quit dialog goes back to the challenge list.
 */
class OutroAnimationListener implements Animation.AnimationListener {
	final Challenge1Activity challenge1Activity;
	final Challenge2Activity challenge2Activity;
	private final boolean goToResult;

	/**
	 * Exactly one activity field is set. onAnimationEnd picks the challenge by which one is
	 * non-null.
	 */
	OutroAnimationListener(Challenge1Activity activity, boolean goToResult) {
		challenge1Activity = activity;
		challenge2Activity = null;
		this.goToResult = goToResult;
	}

	/**
	 * Sets only the Challenge2Activity, so onAnimationEnd falls through to the second branch.
	 */
	OutroAnimationListener(Challenge2Activity activity, boolean goToResult) {
		challenge1Activity = null;
		challenge2Activity = activity;
		this.goToResult = goToResult;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (challenge1Activity != null) {
			if (goToResult) {
				challenge1Activity.goToResult();
			} else {
				challenge1Activity.goToChallenge();
			}
		} else if (goToResult) {
			challenge2Activity.goToResult();
		} else {
			challenge2Activity.goToChallenge();
		}
	}
}
