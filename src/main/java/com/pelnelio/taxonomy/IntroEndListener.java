/*
 * Responds only to the end of the animation it is set on, flipping two flags on the options
 * activity; the start and repeat callbacks are left empty.
 */
package com.pelnelio.taxonomy;

import android.view.animation.Animation;

/**
 * Ends the options intro: from here on clicks are on.
 */
class IntroEndListener implements Animation.AnimationListener {
	final OtherOptionsActivity activity;

	IntroEndListener(OtherOptionsActivity otherOptionsActivity) {
		activity = otherOptionsActivity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.notIntro = true;
		activity.clicksEnabled = true;
	}

}
