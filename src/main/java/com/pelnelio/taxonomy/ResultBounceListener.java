package com.pelnelio.taxonomy;

import android.view.animation.Animation;

/**
 * When the result card has bounced in, allows back and animates the stars.
 */
class ResultBounceListener implements Animation.AnimationListener {
  final ResultActivity activity;

  ResultBounceListener(ResultActivity activity) {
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
    // Set before the stars start, so back can be pressed while they are still animating.
    activity.allowBackPress = true;
    activity.animateStars();
  }

}
