package com.pelnelio.taxonomy;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

/**
 * Shrinks the choice head to 90% on press and springs it back on release; it does this only while
 * an answer is awaited.
 */
class Challenge1TouchListener implements View.OnTouchListener {
  private final RelativeLayout layout;
  final Challenge1Activity activity;
  
  Challenge1TouchListener(Challenge1Activity activity, RelativeLayout layout) {
    this.activity = activity;
    this.layout = layout;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (activity.awaitingAnswer) {
      activity.topLine = layout.findViewById(R.id.q_head);
      if(event.getAction() == MotionEvent.ACTION_DOWN) {

        com.a.c.a_2.a(
            activity.topLine).a(0.9f)
            .b(0.9f).a(100);
      }

      else if(event.getAction() == MotionEvent.ACTION_UP) {

        com.a.c.a_2.a(
            activity.topLine)
            .a(new OvershootInterpolator(0.5f))
            .a(1.0f).b(1.0f).a(100);
      }
    }

    // Returning false leaves the event unconsumed, so click handling still runs.
    return false;
  }

}
