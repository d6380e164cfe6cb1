package com.pelnelio.taxonomy;

import android.view.animation.Animation;

/**
 * When the outro ends, opens the results at the stage end, or else goes back to the stages.
 */
class QuestionOutroListener implements Animation.AnimationListener {
	final QuestionActivity activity;
	private final boolean isStageEnd;

	/**
	 * isStageEnd is fixed here, so where the outro leads is settled before it starts playing.
	 */
	QuestionOutroListener(QuestionActivity questionActivity, boolean isStageEnd) {
		activity = questionActivity;
		this.isStageEnd = isStageEnd;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		if (isStageEnd) {
			activity.showStageResults();
		} else {
			activity.backToStages();
		}
	}
}
