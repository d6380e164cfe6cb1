/*
 * Marks the correct choice after an answer: it finds the button layout whose id sits at
 * correctAnswer in choiceButtonIds, styles it CORRECT, then queues correctRunnable on the handler
 * to run two seconds later.
 */
package com.pelnelio.taxonomy;

import android.util.Log;
import android.widget.RelativeLayout;

class Challenge1CorrectRunnable implements Runnable {
  final Challenge1Activity activity;
  
  Challenge1CorrectRunnable(Challenge1Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Log.d("INSIDE RUNNABLE", "UPDATE WITH CORRECT ANSWER");

    // Signal the correct answer through visual choice update.
    activity.layout = (RelativeLayout) activity.findViewById(
        activity.choiceButtonIds[activity.correctAnswer]);
    activity.setChoiceState(activity.layout,
        Challenge1AnswerState.CORRECT, activity.correctAnswer);

      // correctRunnable (ButtonCleanupTask) then clears the choices.
      activity.handler.postDelayed(activity.correctRunnable, 
          2000);
  }

}
