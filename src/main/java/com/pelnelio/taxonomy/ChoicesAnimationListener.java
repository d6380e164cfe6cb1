/*
 * When its animation ends, reveals the five answer buttons and the status image one after another,
 * each scaling in with a small overshoot; the last one's animation gets a ChoicesShownListener
 * built from this listener.
 */
package com.pelnelio.taxonomy;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;

class ChoicesAnimationListener implements Animation.AnimationListener {
	final QuestionActivity activity;

	ChoicesAnimationListener(QuestionActivity questionActivity) {
		activity = questionActivity;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		// Array order sets the stagger: entry j starts 50*j ms late, so the sixth entry starts at
		// 250 ms.
		final int choiceIds[] = { 
				R.id.amphibian_button, 
				R.id.status_image, 
				R.id.bird_button,
				R.id.fish_button, 
				R.id.mammal_button, 
				R.id.reptile_button };
		for (int j = 0; j < choiceIds.length; j++) {
			activity.topLine = activity.findViewById(choiceIds[j]);
			// Only the buttons get their q_head and q_label_text made visible; the status image is
			// skipped.
			if (activity.topLine.getId() != R.id.status_image) {
				activity.topLine.findViewById(R.id.q_head).setVisibility(View.VISIBLE);
				activity.topLine.findViewById(R.id.q_label_text).setVisibility(View.VISIBLE);
			}
			activity.topLine.setVisibility(View.VISIBLE);
			// A fresh animation is loaded on each pass because each view needs its own start
			// offset.
			activity.pendingAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_in_choices);
			activity.pendingAnimation.setInterpolator(new OvershootInterpolator(0.5f));
			activity.pendingAnimation.setStartOffset(50 * j);
			// The last choice's animation gets the completion listener
			if (j == 5) {
				activity.pendingAnimation.setAnimationListener(new ChoicesShownListener(this));
			}
			activity.topLine.startAnimation(activity.pendingAnimation);
		}
	}
}
