package com.pelnelio.taxonomy;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;

class Challenge1ChoicesAnimListener implements Animation.AnimationListener {
  final Challenge1Activity activity;
  
  Challenge1ChoicesAnimListener(Challenge1Activity activity) {
    this.activity = activity;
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
    // Six views to reveal; the progress element is the second and has no head or label.
    final int[] choiceViewIds = new int[] 
        {
          R.id.amphibian_button,
          R.id.challenge_progress,
          R.id.bird_button,
          R.id.fish_button,
          R.id.mammal_button,
          R.id.reptile_button
        };

    int numChoices = choiceViewIds.length;

    // Reveal top-level elements, with head and label for all but the progress element.
    for (int c=0; c<numChoices; c++) {
      activity.topLine = activity.findViewById(choiceViewIds[c]);
      if (activity.topLine.getId() != R.id.challenge_progress) {
        activity.topLine.findViewById(R.id.q_head).setVisibility(View.VISIBLE);
        activity.topLine.findViewById(R.id.q_label_text).setVisibility(View.VISIBLE);
      }
      activity.topLine.setVisibility(View.VISIBLE);

      // A fresh animation for each view, since a shared one could not carry a separate start
      // offset.
      activity.introAnimation = activity.loadAnimation(R.anim.scale_in_choices);
      activity.introAnimation.setInterpolator(
          new OvershootInterpolator(0.5f));

      // Apply a staggered start offset for a rolling effect.
      activity.introAnimation.setStartOffset(c * 50);

      // Attach a listener to the last animation so that the pause button
      // and the animal item follow.
      if (c == 5) {
        activity.introAnimation.setAnimationListener(
            new Challenge1PauseAnimListener(this));
      }

      // Animate in the choices.
      activity.topLine.startAnimation(activity.introAnimation);
    }
  }

}
