/*
 * Counts down a timed challenge. On each tick it writes the remaining time into the activity
 * reached through the starter and refreshes that activity's progress ring and seconds label. When
 * the countdown ends it hands control to the activity's time-up handler.
 */
package com.pelnelio.taxonomy;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.taxonomy.ui.TypefaceCache;

class ChallengeTimer extends CountDownTimer {

	final Challenge2CountdownStarter starter;
    ChallengeTimer(Challenge2CountdownStarter starter, long millisInFuture,
			long countDownInterval) {
    	super(millisInFuture,countDownInterval);
    	
    	this.starter=starter;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	      // timeLeft is stored first because the label text below is worked out from it. With 2500
	      // ms left the label shows 2500/1000+1 = 3, and with 999 ms left it shows 1.
	      starter.activity.timeLeft = millisUntilFinished;
	      
	      // The views are looked up again on every tick and stored on the activity, replacing any
	      // references it held before.
	      starter.activity.progressLayout = (RelativeLayout) starter.activity.findViewById(R.id.challenge_progress);

	      starter.activity.progressRing = (ProgressBar) starter.activity.progressLayout
	              .findViewById(R.id.challenge_progress_ring);

	      // Progress is set in raw milliseconds, so the ring shrinks as the remaining time falls.
	      starter.activity.progressRing.setProgress((int) millisUntilFinished);
	      
	      starter.activity.textView = (TextView) starter.activity.progressLayout
	              .findViewById(R.id.challenge_progress_text);
	      
	      starter.activity.textView.setTypeface(TypefaceCache.getTypeface(starter.activity,
	                "Roboto-Regular"));
	        // remaining whole seconds, counted from 1 up
	        starter.activity.textView.setText(Long.toString((starter.activity.timeLeft/1000L)+1));
	}

	@Override
	public void onFinish() {
				// Ending the round is left entirely to the activity's handleTimeUp.
				Log.d("CountDownTimer", "ONFINISH... ");
				starter.activity.handleTimeUp();
				
	}
}
