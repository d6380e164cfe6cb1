package com.pelnelio.taxonomy;

import android.view.animation.Animation;

/**
 * Ends the intro once the first name has slid in: the timer starts and the choices open.
 */
class IntroAnimationListener implements Animation.AnimationListener {
	final Challenge1Activity activity;

	IntroAnimationListener(Challenge1Activity challenge1Activity) {
		activity = challenge1Activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing delayNameIntro makes this one-shot. Later name animations that end here do not
		// restart the timer or reset awaitingAnswer.
		if (activity.delayNameIntro) {
			activity.startTimer();
			activity.awaitingAnswer = true;
			activity.delayNameIntro = false;
			activity.setChoicesClickable(true);
		}
	}
}
