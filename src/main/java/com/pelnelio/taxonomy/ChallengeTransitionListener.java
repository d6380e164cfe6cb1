/*
 * Runs when a challenge screen's exit animation ends: it optionally starts the next challenge
 * activity, then always closes the current one.
 */
package com.pelnelio.taxonomy;

import android.content.Intent;
import android.view.animation.Animation;

class ChallengeTransitionListener implements Animation.AnimationListener {
	final ChallengeActivity activity;
	private final boolean launchNext;
	private final int index;

	ChallengeTransitionListener(ChallengeActivity challengeActivity,
			boolean launchNext, int index) {
		activity = challengeActivity;
		this.launchNext = launchNext;
		this.index = index;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(launchNext){
			// index picks the Activity class from challengeActivities and must lie inside that
			// array.
			Intent intent = new Intent(activity, activity.challengeActivities[index]);							
			activity.startActivity(intent);
		}							
		activity.finish();
		// Passing 0, 0 right after finish turns off the default close transition.
		activity.overridePendingTransition(0, 0);
	}

}
