/*
 * Completes a Challenge1 answer reveal: when the first row's flip ends, it shows the status image,
 * hides the progress clock and snaps that row's rotation back to 0. It then sets the status and
 * ring drawables by correctness and flips the second row into view. That animator is kept in the
 * activity's statusFlipAnimator.
 */
package com.pelnelio.taxonomy;

import android.os.Build;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;

class Challenge1RevealListener implements AnimatorListener {
  private final boolean correct;
  /**
   * The row whose animation this listener follows; it is reset afterwards, not animated again.
   */
  private final RelativeLayout layout;
  final Challenge1Activity activity;
  private final RelativeLayout layout2;

  Challenge1RevealListener(Challenge1Activity activity, RelativeLayout layout,
      boolean correct, RelativeLayout layout2) {
    this.activity = activity;
    this.layout = layout;
    this.correct = correct;
    this.layout2 = layout2;
  }

  // Empty overrides of listener methods.
  @Override
  public void onAnimationStart(Animator animation) {}

  @Override
  public void onAnimationCancel(Animator animation) {}

  @Override
  public void onAnimationRepeat(Animator animation) {}

  @Override
  public void onAnimationEnd(Animator animation) {

    activity.showStatusImage();
    activity.hideProgress();

    // Reset the rotation of the first row.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // A 1 ms animator with the single target value 0 returns rotationX to flat almost at once;
      // it runs only on Honeycomb and later.
      ObjectAnimator.ofFloat(layout,
          "rotationX", new float[] { 0.0f }).setDuration(1).start();
    }

    // Update the status views per the correctness of the answer.
    if (correct) {
      activity.imageView.setImageDrawable(activity.getResources().getDrawable(
          R.drawable.animal_circle_status_correct));
      activity.ringImage.setImageDrawable(activity.getResources().getDrawable(
          R.drawable.ic_white_correct));
    } 
    else {
      activity.imageView.setImageDrawable(activity.getResources().getDrawable(
          R.drawable.animal_circle_status_incorrect));
      activity.ringImage.setImageDrawable(activity.getResources().getDrawable(
          R.drawable.ic_white_incorrect));
    }
    // Instantiate the next animator with an overshoot.
    activity.statusFlipAnimator = ObjectAnimator.ofFloat(layout2, "rotationX", 
        new float[] { -90.0f, 0.0f });
    // From -90 to 0 degrees about X, the status row swings up from edge-on; the overshoot carries
    // it slightly past 0 before it settles within 700 ms.
    activity.statusFlipAnimator.setInterpolator(new OvershootInterpolator());
    activity.statusFlipAnimator.setDuration(700).start();
  }

}
