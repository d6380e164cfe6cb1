package com.pelnelio.taxonomy;

import android.view.animation.Animation;

/**
 * Runs after each common name slides in; only the first name of the intro opens answering.
 */
class CommonNameIntroListener implements Animation.AnimationListener {
	final QuestionActivity activity;

	CommonNameIntroListener(QuestionActivity questionActivity) {
		activity = questionActivity;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		// Clearing delayNameIntro makes this one-shot. Later names that slide in leave answering
		// and the buttons as they are.
		if (activity.delayNameIntro) {
			activity.answerPending = true;
			activity.delayNameIntro = false;
			activity.setButtonsClickable(true);
		}
	}
}
