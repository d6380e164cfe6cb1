package com.pelnelio.taxonomy;

import android.view.animation.Animation;

/**
 * Ends the stages intro: clicks and paging come on, as onResume does once introDone is set.
 */
class StagesIntroListener implements Animation.AnimationListener {
  final StagesActivity activity;
  
  StagesIntroListener(StagesActivity activity) {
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
    // Set together with clicks and paging, so onResume later restores the same state this sets.
    activity.introDone = true;
    activity.clicksEnabled = true;
    activity.pager.setPagingEnabled(true);
  }

}
