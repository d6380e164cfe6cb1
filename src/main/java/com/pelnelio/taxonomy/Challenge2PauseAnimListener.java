/*
 * Attached to the fourth choice's scale-in. When that animation starts, it shows and scales in the
 * pause button and shows the animal item. When it ends, it sets allowBackPress. It reaches the
 * activity through the parent listener.
 */
package com.pelnelio.taxonomy;

import android.view.View;
import android.view.animation.Animation;

class Challenge2PauseAnimListener implements Animation.AnimationListener {
	final Challenge2ChoicesAnimListener parentListener;

	Challenge2PauseAnimListener(Challenge2ChoicesAnimListener parentListener) {
		this.parentListener = parentListener;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		parentListener.activity.findViewById(R.id.pause_button).setVisibility(View.VISIBLE);
		parentListener.activity.animateView(R.id.pause_button, R.anim.scale_in_pause, true);
		parentListener.activity.showAnimalItem();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		parentListener.activity.allowBackPress = true;
	}
}
