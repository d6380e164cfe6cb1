package com.pelnelio.taxonomy;

import android.view.View;
import android.view.animation.Animation;

/**
 * Chained to the last choice animation: it shows pause when that animation starts and the animal
 * at its end.
 */
class Challenge1PauseAnimListener implements Animation.AnimationListener {
  final Challenge1ChoicesAnimListener owner;
  
  Challenge1PauseAnimListener(Challenge1ChoicesAnimListener owner) {
    this.owner = owner;
  }
  
  @Override
  public void onAnimationStart(Animation animation) {
    // Reveal the pause button as the last choice animates in.
    owner.activity.findViewById(R.id.pause_button).setVisibility(View.VISIBLE);
    owner.activity.animateView(R.id.pause_button, R.anim.scale_in_pause, 0, true);      
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
    // Do nothing.
  }

  @Override
  public void onAnimationEnd(Animation animation) {

    // Set the new animal when choices have animated into position.
    owner.activity.setAnimalItem();
    // Back presses are allowed only after the animal is set, so the intro cannot be cut off half
    // done.
    owner.activity.allowBackPress = true;
  }

}
