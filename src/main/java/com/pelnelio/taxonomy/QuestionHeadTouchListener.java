/*
 * Touch feedback for a question button's head: while an answer is pending, a press shrinks the
 * head and a release springs it back. It returns false, so the touch is not consumed and the
 * view's other handlers still receive it.
 */
package com.pelnelio.taxonomy;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewPropertyAnimator;

class QuestionHeadTouchListener implements View.OnTouchListener {
	final QuestionActivity activity;
	private final RelativeLayout layout;

	QuestionHeadTouchListener(QuestionActivity questionActivity, RelativeLayout relativelayout) {
		activity = questionActivity;
		layout = relativelayout;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (activity.answerPending) {
			// The head is looked up in the layout given at construction and kept in the activity's
			// shared topLine field.
			activity.topLine = layout.findViewById(R.id.q_head);
			// ACTION_DOWN shrinks the head to 90%; ACTION_UP restores it with a slight overshoot.
			// Both take 100 ms.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ViewPropertyAnimator.animate(activity.topLine).scaleX(0.9f).scaleY(0.9f).setDuration(100L);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				ViewPropertyAnimator.animate(activity.topLine).setInterpolator(new OvershootInterpolator(0.5f)).scaleX(1.0f).scaleY(1.0f).setDuration(100L);
			}
		}
		return false;
	}
}
