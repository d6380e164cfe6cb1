package com.pelnelio.taxonomy;

import android.os.Build;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.a.a.a;
import com.a.a.b;

/**
 * Callback for the status flip animation; only d, the fourth callback, does work, the other three
 * are left empty.
 */
class AnswerFeedbackListener implements b {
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
	public void a(a arg0) {

	}

	@Override
	public void b(a arg0) {

	}

	@Override
	public void c(a arg0) {

	}

	@Override
	public void d(a arg0) {
		// Runs when the preceding animation reports completion: it swaps in the status views, then
		// flips the feedback layout into view.
		activity.showStatusImage();
		activity.hideProgressRing();
		// Property animation needs API 11 or later; on older devices the head keeps its rotation.
		if(Build.VERSION.SDK_INT >= 11){
			// A 1 ms animation snaps the head's rotationX back to 0 at once.
			com.a.a.i.a(feedbackLayout, "rotationX", 0f)
			.a(1L)
			.a();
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
		activity.pendingAnimator = com.a.a.i.a(feedbackLayout1, "rotationX",-90.0f,0.0f);
		activity.pendingAnimator.a(new OvershootInterpolator());
		activity.pendingAnimator.a(700L).a();
	}

}
