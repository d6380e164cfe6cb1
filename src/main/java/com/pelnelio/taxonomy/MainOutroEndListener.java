/*
 * Stores a menu index at creation and, when the outro ends, hands the matching entry of the
 * activity's choices array to handleChoice.
 */
package com.pelnelio.taxonomy;

import android.view.animation.Animation;

/**
 * Opens the chosen menu entry once the outro has played.
 */
class MainOutroEndListener implements Animation.AnimationListener {
	final MainActivity activity;
	private final int choice;

	MainOutroEndListener(MainActivity mainActivity, int i) {
		activity = mainActivity;
		choice = i;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// An index outside choices throws here, at animation end.
		activity.handleChoice(activity.choices[choice]);
	}

}
