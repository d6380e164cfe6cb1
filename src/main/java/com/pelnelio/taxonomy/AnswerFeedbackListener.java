package com.pelnelio.taxonomy;

import android.os.Build;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Callback for the status flip animation; only onAnimationEnd does work, the other three
 * are left empty.
 */
class AnswerFeedbackListener implements AnimatorListener {
	final Challenge2Activity activity;
	private final RelativeLayout progressLayout;
	private final boolean correct;
	private final RelativeLayout statusHead;

	AnswerFeedbackListener(Challenge2Activity activity, RelativeLayout progressLayout, boolean correct, RelativeLayout statusHead) {
		this.activity = activity;
		this.progressLayout = progressLayout;
		this.correct = correct;
		this.statusHead = statusHead;
	}

	@Override
	public void onAnimationStart(Animator arg0) {

	}

	@Override
	public void onAnimationCancel(Animator arg0) {

	}

	@Override
	public void onAnimationRepeat(Animator arg0) {

	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// Runs when the preceding animation reports completion: it swaps in the status views, then
		// flips the feedback layout into view.
		activity.showStatusImage();
		activity.hideProgressRing();
		// Property animation needs API 11 or later; on older devices the progress ring keeps its rotation.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// A 1 ms animation snaps the progress ring's rotationX back to 0 at once.
			ObjectAnimator.ofFloat(progressLayout, "rotationX", 0f)
			.setDuration(1L)
			.start();
		}
		if(correct) {					
			activity.statusRing.setImageDrawable(activity.getResources().getDrawable(R.drawable.animal_circle_status_correct));
			activity.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_white_correct));
		}else{			
			activity.statusRing.setImageDrawable(activity.getResources().getDrawable(R.drawable.animal_circle_status_incorrect));
			activity.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_white_incorrect));
		}
		// Rotating from -90 to 0 degrees starts the layout edge-on, so it flips into view; the
		// overshoot adds a small bounce past 0.
		activity.pendingAnimator = ObjectAnimator.ofFloat(statusHead, "rotationX",-90.0f,0.0f);
		activity.pendingAnimator.setInterpolator(new OvershootInterpolator());
		activity.pendingAnimator.setDuration(700L).start();
	}

}
