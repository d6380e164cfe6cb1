package com.pelnelio.taxonomy;

import android.view.animation.Animation;

class NameAnimationListener implements Animation.AnimationListener {
	final Challenge2Activity activity;

	NameAnimationListener(Challenge2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the first item's label ends the intro; later items start their clock in updateItem.
		if (activity.delayNameIntro) {
			// Cleared before the timer starts, so any later end of this animation leaves the
			// running clock alone.
			activity.delayNameIntro = false;
			activity.startTimer();
		}
	}
}
