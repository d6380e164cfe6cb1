/*
 * Restarts the Challenge2 clock from the saved timeLeft with a 1 ms tick, storing the new
 * ChallengeTimer in countDownTimer before starting it.
 */
package com.pelnelio.taxonomy;

import android.util.Log;

class Challenge2CountdownStarter implements Runnable {
  final Challenge2Activity activity;
  
  Challenge2CountdownStarter(Challenge2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Log.d("INSIDE runnableCountdownTimer", "RUNNING...");
    long savedTime = activity.timeLeft;
    activity.countDownTimer = new ChallengeTimer(this, savedTime, 1);
    activity.countDownTimer.start();

  }

}
