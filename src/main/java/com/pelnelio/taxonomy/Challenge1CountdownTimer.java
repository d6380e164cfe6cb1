/*
 * Drives the Challenge1 clock. Each tick saves the remaining time on the activity, sets the
 * progress ring to it in milliseconds and shows a whole-second count. onFinish hands off to
 * timeUp.
 */
package com.pelnelio.taxonomy;

import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.taxonomy.ui.TypefaceCache;

class Challenge1CountdownTimer extends CountDownTimer {
  final Challenge1CountdownStarter starter;
  
  Challenge1CountdownTimer(Challenge1CountdownStarter starter, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.starter = starter;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onTick(long millisUntilFinished) {
    // Saving timeLeft on each tick is what lets the starter rebuild a timer from the remaining
    // time.
    starter.activity.timeLeft = millisUntilFinished;

    // Update both radial progress and numeric countdown.
    starter.activity.layout = (RelativeLayout) starter.activity.findViewById(R.id.challenge_progress);
    starter.activity.progressRing = (ProgressBar) starter.activity.layout.findViewById(
        R.id.challenge_progress_ring);
    // The ring takes raw milliseconds, so 4500 left gives progress 4500, while the label shows
    // 4500 / 1000 + 1 = 5 and reads 1 through the final second.
    starter.activity.progressRing.setProgress((int) millisUntilFinished);
    starter.activity.titleText = (TextView) starter.activity.layout.findViewById(
        R.id.challenge_progress_text);
    Typeface font = 
            TypefaceCache.getTypeface(
            starter.activity, "Roboto-Regular");
    starter.activity.titleText.setTypeface(font);
    // Use floor to get the number of seconds left.
    starter.activity.titleText.setText("" + (starter.activity.timeLeft / 1000 + 1)); 
  }

  @Override
  public void onFinish() {
    starter.activity.timeUp();

  }

}
