package com.pelnelio.taxonomy;

import android.view.animation.Animation;

/**
 * Ends the main menu intro: from here on clicks are on.
 */
class MainIntroEndListener implements Animation.AnimationListener {
	final MainActivity activity;

	MainIntroEndListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// This runs after the last menu item lands, and MainActivity.onResume also reads notIntro.
		activity.notIntro = true;
		activity.clicksEnabled = true;
	}

}
