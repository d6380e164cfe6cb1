package com.pelnelio.taxonomy;

import android.view.animation.Animation;

/**
 * Ends the levels intro: from here on clicks are on and onResume re-enables them.
 */
class LevelsIntroEndListener implements Animation.AnimationListener {
	final LevelsActivity activity;

	LevelsIntroEndListener(LevelsActivity levelsActivity) {
		activity = levelsActivity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// notIntro outlives this call; LevelsActivity.onResume reads it to re-enable clicks after
		// any later pause.
		activity.notIntro = true;
		activity.clicksEnabled = true;
	}

}
