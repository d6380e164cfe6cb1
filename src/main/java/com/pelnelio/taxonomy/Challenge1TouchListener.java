/*
 * Gives a choice's head icon a press effect while an answer is awaited: touch down shrinks it to
 * 90% over 100 ms, and release springs it back to full size with a mild overshoot.
 */
package com.pelnelio.taxonomy;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewPropertyAnimator;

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
      // The looked-up head is written to the activity's shared topLine field.
      activity.topLine = layout.findViewById(R.id.q_head);
      if(event.getAction() == MotionEvent.ACTION_DOWN) {

        ViewPropertyAnimator.animate(
            activity.topLine).scaleX(0.9f)
            .scaleY(0.9f).setDuration(100);
      }

      else if(event.getAction() == MotionEvent.ACTION_UP) {

        ViewPropertyAnimator.animate(
            activity.topLine)
            .setInterpolator(new OvershootInterpolator(0.5f))
            .scaleX(1.0f).scaleY(1.0f).setDuration(100);
      }
    }

    // Returning false leaves the event unconsumed, so the view's click handling still receives it.
    return false;
  }

}
