/*
 * Starts or resumes the challenge clock: it builds a timer from the activity's saved timeLeft with
 * a 1 ms tick, stores it in countDownTimer, then starts it.
 */
package com.pelnelio.taxonomy;

import android.util.Log;

class Challenge1CountdownStarter implements Runnable {
  final Challenge1Activity activity;
  
  Challenge1CountdownStarter(Challenge1Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Log.d("INSIDE runnableCountdownTimer", "RUNNING...");
    long savedTime = activity.timeLeft;
    activity.countDownTimer = new Challenge1CountdownTimer(this, savedTime, 1);
    activity.countDownTimer.start();

  }

}
