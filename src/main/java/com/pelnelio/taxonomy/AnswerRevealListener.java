/*
 * Finishes an answer reveal on the question screen: when the first animation ends, it sets the
 * status circle and the ring icon to the correct or incorrect drawables and shows the ring. It
 * then starts a second flip of the given layout. That animator is kept in the activity's
 * spareAnimator field, so the activity holds the running animator.
 */
package com.pelnelio.taxonomy;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Listener for the status row reveal; only onAnimationEnd does work, and the other three
 * callbacks are left empty on purpose.
 */
class AnswerRevealListener implements AnimatorListener {
  /**
   * Fixed at construction; it picks which pair of status drawables onAnimationEnd applies.
   */
  private final boolean correct;
  private final RelativeLayout layout;
  final QuestionActivity activity;

  AnswerRevealListener(QuestionActivity activity, boolean correct, RelativeLayout layout) {
    this.activity = activity;
    this.correct = correct;
    this.layout = layout;
  }

  @Override
  public void onAnimationStart(Animator animation) {}

  @Override
  public void onAnimationCancel(Animator animation) {}

  @Override
  public void onAnimationRepeat(Animator animation) {}

  @Override
  public void onAnimationEnd(Animator animation) {
    // Update the status drawables per the correctness of the answer.
    if (correct) {
      activity.imageView.setImageDrawable(activity.getResources().getDrawable(
              R.drawable.animal_circle_status_correct));
      activity.ringView.setImageDrawable(activity.getResources().getDrawable(
              R.drawable.ic_white_correct));
    } 
    else {
      activity.imageView.setImageDrawable(activity.getResources().getDrawable(
              R.drawable.animal_circle_status_incorrect));
      activity.ringView.setImageDrawable(activity.getResources().getDrawable(
              R.drawable.ic_white_incorrect));
    }
    // Shown only after its drawable is replaced, so the ring appears with the new icon.
    activity.ringView.setVisibility(View.VISIBLE);      

    // Instantiate the next animator with an overshoot.
    activity.spareAnimator = ObjectAnimator.ofFloat(layout, "rotationX", 
        new float[] { -90.0f, 0.0f });
    // Rotating from -90 to 0 degrees about the X axis swings the row up from edge-on; the
    // overshoot carries it slightly past 0 before it settles within the 700 ms.
    activity.spareAnimator.setInterpolator(new OvershootInterpolator());
    activity.spareAnimator.setDuration(700).start();
   }

}
