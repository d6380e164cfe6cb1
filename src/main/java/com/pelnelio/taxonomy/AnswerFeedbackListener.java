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
	private final RelativeLayout feedbackLayout;
	private final boolean correct;
	private final RelativeLayout feedbackLayout1;

	AnswerFeedbackListener(Challenge2Activity challenge2Activity, RelativeLayout q_head_rotate, boolean b, RelativeLayout feedback) {
		activity = challenge2Activity;
		feedbackLayout = q_head_rotate;
		correct = b;
		feedbackLayout1 = feedback;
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
		// Property animation needs API 11 or later; on older devices the head keeps its rotation.
		if(Build.VERSION.SDK_INT >= 11){
			// A 1 ms animation snaps the head's rotationX back to 0 at once.
			ObjectAnimator.ofFloat(feedbackLayout, "rotationX", 0f)
			.setDuration(1L)
			.start();
		}
		if(correct == true) {					
			activity.statusRing.setImageDrawable(activity.getResources().getDrawable(R.drawable.animal_circle_status_correct));
			activity.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_white_correct));
		}else{			
			activity.statusRing.setImageDrawable(activity.getResources().getDrawable(R.drawable.animal_circle_status_incorrect));
			activity.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_white_incorrect));
		}
		// Rotating from -90 to 0 degrees starts the layout edge-on, so it flips into view; the
		// overshoot adds a small bounce past 0.
		activity.pendingAnimator = ObjectAnimator.ofFloat(feedbackLayout1, "rotationX",-90.0f,0.0f);
		activity.pendingAnimator.setInterpolator(new OvershootInterpolator());
		activity.pendingAnimator.setDuration(700L).start();
	}

}
