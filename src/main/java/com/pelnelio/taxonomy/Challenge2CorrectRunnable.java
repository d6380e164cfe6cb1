/*
 * Highlights the right answer: it uses oldCorrectAnswer as an index into choiceViewIds, styles
 * that layout CORRECT, then schedules correctRunnable on the handler after two seconds.
 */
package com.pelnelio.taxonomy;

import android.widget.RelativeLayout;

class Challenge2CorrectRunnable implements Runnable {
  final Challenge2Activity activity;
  
  Challenge2CorrectRunnable(Challenge2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // Signal the correct answer through view update.
    activity.currentLayout = (RelativeLayout) activity.findViewById(
        Challenge2Activity.choiceViewIds[activity.oldCorrectAnswer]);
    activity.updateChoiceStyle(activity.currentLayout, AnswerState.CORRECT, true);
    activity.handler.postDelayed(activity.correctRunnable, 2000); 
  }

}
