/*
 * Drives the exit of the challenge result screen. After a failure, the bottom background fades
 * from alpha 1 to 0 over 400 ms as the exit animation starts. When it ends, success sets
 * RESULT_OK, while failure starts ChallengeActivity again and sets RESULT_CANCELED. Either way the
 * activity finishes with no close transition.
 */
package com.pelnelio.taxonomy;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

import com.nineoldandroids.animation.ObjectAnimator;

class ResultAnimationListener implements Animation.AnimationListener {
	final ChallengeResultActivity activity;
	private final boolean succeeded;

	ResultAnimationListener(ChallengeResultActivity challengeResultActivity,
			boolean succeeded) {
		activity = challengeResultActivity;
		this.succeeded = succeeded;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if(!succeeded){
			ObjectAnimator.ofFloat(activity.findViewById(R.id.bottom_background), "alpha", 1.0f, 0.0F)
			.setDuration(400L)
			.start();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {		
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(succeeded){
			activity.setResult(Activity.RESULT_OK);
		}else{
			Intent intent = new Intent(TaxonomyApplication.getAppContext(),ChallengeActivity.class);
			activity.startActivity(intent);
			activity.setResult(Activity.RESULT_CANCELED);
		}
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}

}
