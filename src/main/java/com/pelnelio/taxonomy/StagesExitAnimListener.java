/*
 * Launches the stored intent once the stage screen's exit animation ends, then finishes the
 * activity without a transition animation.
 */
package com.pelnelio.taxonomy;

import android.content.Intent;
import android.view.animation.Animation;

class StagesExitAnimListener implements Animation.AnimationListener {
  final StagesActivity activity;
  private final boolean markFromStages;
  private final Intent intent;
  
  StagesExitAnimListener(StagesActivity activity, boolean markFromStages,
      Intent intent) {
    this.activity = activity;
    this.markFromStages = markFromStages;
    this.intent = intent;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // Do nothing.        
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
    // Do nothing.            
  }

  @Override
  public void onAnimationEnd(Animation animation) {

    // The extra must be added before startActivity, since the intent is delivered as it is at that
    // call; when markFromStages is false, the intent goes out unchanged.
    if (markFromStages) {
      intent.putExtra("fromStages", true);
    }
    activity.startActivity(intent);
    activity.finish();

    // Remove the default activity transition.
    activity.overridePendingTransition(0, 0);
  }

}
