/*
 * Leaves the result screen once its exit animation ends. When startStages is set, it first
 * launches StagesActivity for the same level with fromResults true. It then finishes with no
 * transition animation.
 */
package com.pelnelio.taxonomy;

import android.content.Intent;
import android.view.animation.Animation;

class ResultExitAnimListener implements Animation.AnimationListener {
  final ResultActivity activity;
  private final boolean startStages;
  
  ResultExitAnimListener (ResultActivity activity, boolean startStages) {
    this.activity = activity;
    this.startStages = startStages;
  }

@Override
public void onAnimationStart(Animation animation) {
  
}

@Override
public void onAnimationRepeat(Animation animation) {
  
}

@Override
public void onAnimationEnd(Animation animation) {
if (startStages) {
  Intent passIntent =
      new Intent(TaxonomyApplication.getAppContext(), StagesActivity.class);
  passIntent.putExtra("level", activity.level);
  passIntent.putExtra("fromResults", true);
  activity.startActivity(passIntent);
}
// finish runs in both cases; overridePendingTransition follows it to suppress the default
// transition.
activity.finish();
activity.overridePendingTransition(0, 0);
}

}
