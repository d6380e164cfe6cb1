/*
 * Animation listener that, once its animation ends, enables the second challenge's choices and
 * sets answerEnabled, which Challenge2ChoiceClickListener checks before passing any tap on.
 */
package com.pelnelio.taxonomy;

import android.view.animation.Animation;

class Challenge2ClicksEnabledListener implements Animation.AnimationListener {
	final Challenge2Activity activity;

	Challenge2ClicksEnabledListener(Challenge2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.setChoicesEnabled(true);
		activity.answerEnabled = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
