/*
 * Runs when the options screen's exit animation ends: with goHowToPlay set it opens the
 * how-to-play screen, then it always closes the options activity.
 */
package com.pelnelio.taxonomy;

import android.content.Intent;
import android.view.animation.Animation;

class OptionsTransitionListener implements Animation.AnimationListener {
	final OtherOptionsActivity activity;
	private final boolean goHowToPlay;

	OptionsTransitionListener(OtherOptionsActivity otherOptionsActivity,
			boolean goHowToPlay) {
		activity = otherOptionsActivity;
		this.goHowToPlay = goHowToPlay;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(goHowToPlay){
			// The intent is built on the application context but started from the activity.
			Intent intent = new Intent(TaxonomyApplication.getAppContext(), HowToPlayActivity.class);							
			activity.startActivity(intent);
		}
		activity.finish();
		// 0, 0 turns off the default close transition.
		activity.overridePendingTransition(0, 0);
	}

}
