/*
 * Acts when a levels screen animation ends: with openLevel set it opens the stage at index,
 * otherwise it closes the activity.
 */
package com.pelnelio.taxonomy;

import android.view.animation.Animation;

class LevelsTransitionListener implements Animation.AnimationListener {
	final LevelsActivity activity;
	private final boolean openLevel;
	private final int index;

	LevelsTransitionListener(LevelsActivity levelsActivity, boolean openLevel, int index) {
		activity = levelsActivity;
		this.openLevel = openLevel;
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
		if(openLevel){
			activity.openStage(index);
		}else{
			activity.finish();
			// 0, 0 turns off the default close transition.
			activity.overridePendingTransition(0, 0);
		}
	}

}
