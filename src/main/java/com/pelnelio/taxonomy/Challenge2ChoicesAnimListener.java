/*
 * When the animation it listens to ends, it reveals each choice's question mark and name container
 * and scales them in one after another. The scale-in for index 3 carries a
 * Challenge2PauseAnimListener, which brings in the pause button and the animal item.
 */
package com.pelnelio.taxonomy;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.taxonomy.ui.TypefaceCache;

class Challenge2ChoicesAnimListener implements Animation.AnimationListener {
	final Challenge2Activity activity;

	Challenge2ChoicesAnimListener(Challenge2Activity activity) {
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
		for (int i = 0; i < Challenge2Activity.choiceViewIds.length; i++) {
			// The activity's currentLayout, textView, pauseButton and pendingAnimation fields are
			// overwritten on every pass, so after the loop they refer to the last choice.
			activity.currentLayout = (RelativeLayout) activity.findViewById(Challenge2Activity.choiceViewIds[i]);
			activity.textView = (TextView) activity.currentLayout.findViewById(R.id.question_mark);
			activity.textView.setVisibility(View.VISIBLE);
			activity.textView.setTypeface(TypefaceCache.getTypeface(activity, "Roboto-Light"));
			
			// The activity's pauseButton field is assigned this choice's name container here.
			activity.pauseButton = (LinearLayout) activity.currentLayout.findViewById(R.id.challenge2_name_inner_container);
			activity.pauseButton.setVisibility(View.VISIBLE);
			
			activity.pendingAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_in_choices);
			activity.pendingAnimation.setInterpolator(new OvershootInterpolator(0.5f));
			// Starts are staggered by 50 ms per choice: index 0 starts at once and index 3 at 150
			// ms.
			activity.pendingAnimation.setStartOffset(i*50);
			// Only index 3 gets the pause listener, so the pause button appears as the fourth
			// choice begins scaling.
			if (i == 3) {
				activity.pendingAnimation.setAnimationListener(new Challenge2PauseAnimListener(this));
			}
			activity.textView.startAnimation(activity.pendingAnimation);
			// The same Animation instance runs on the text and on the container, so both scale in
			// together.
			activity.pauseButton.startAnimation(activity.pendingAnimation);
		}
	}
}
