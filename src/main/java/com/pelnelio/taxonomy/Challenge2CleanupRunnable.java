/*
 * Clears the board after an answer and decides what follows. It hides the clock, the status image,
 * the animal and the choices. Then it either moves the game into the paused state, or shows the
 * clock and choices again and loads the next animal.
 */
package com.pelnelio.taxonomy;

import android.util.Log;
import android.view.View;

class Challenge2CleanupRunnable implements Runnable {
  final Challenge2Activity activity;
  
  Challenge2CleanupRunnable(Challenge2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Log.d("buttonCleanup", "Start");
    int state = activity.getPauseState();
    
    // Hide dynamic elements.
    activity.findViewById(R.id.challenge_progress).setVisibility(
        View.INVISIBLE);
    activity.findViewById(R.id.status_image).setVisibility(View.INVISIBLE);
    activity.findViewById(R.id.challenge2_animal_item).setVisibility(View.INVISIBLE);    
    activity.setChoiceVisibility(View.INVISIBLE);

    // Don't continue with next animal in these cases:
    if ((state != PauseState.DEFAULT.value && activity.processNext) 
        || activity.paused) {
      // Example: state PAUSING with processNext true, or paused set, pauses here. State PAUSED
      // with processNext true and paused false skips this block, so everything stays hidden.
      if (state == PauseState.PAUSING.value || activity.paused) {
        activity.savePauseState(PauseState.PAUSED.value);
        activity.setChoicesEnabled(false);
        activity.answerEnabled = false;
        activity.applyPauseState(PauseState.PAUSED);
        // Hide the clock.
        activity.findViewById(R.id.challenge_progress).setVisibility(View.INVISIBLE);
      }
    }        

    else {
      // Show the clock and value.
      activity.findViewById(R.id.challenge_progress).setVisibility(View.VISIBLE); 
      // Show the choices. 
      activity.setChoiceVisibility(View.VISIBLE);
      // Reached only when paused is false and either the state is DEFAULT or processNext is false.
      activity.processNextAnimal();
    }

  }

}
