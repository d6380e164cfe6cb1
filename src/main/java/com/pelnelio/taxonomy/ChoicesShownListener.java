package com.pelnelio.taxonomy;

import android.view.animation.Animation;

/**
 * Chained to the last choice animation: shows the first names and allows back.
 */
class ChoicesShownListener implements Animation.AnimationListener {
	final ChoicesAnimationListener owner;

	ChoicesShownListener(ChoicesAnimationListener owner) {
		this.owner = owner;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Back stays blocked until the last choice animation ends; the names are shown first, and only
	 * then is back allowed.
	 */
	public void onAnimationEnd(Animation animation) {
		owner.activity.showAnimalNames();
		owner.activity.allowBackPress = true;
	}
}
