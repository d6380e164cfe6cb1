package com.pelnelio.taxonomy;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.taxonomy.ui.TypefaceCache;

/**
 * Countdown that drives the challenge progress ring and seconds label, then hands control back to
 * the owning activity when time runs out.
 */
class ChallengeTimer extends CountDownTimer {

	final Challenge2CountdownStarter activity;
    ChallengeTimer(Challenge2CountdownStarter challenge2CountdownStarter, long millisInFuture,
			long readyCountDown) {
    	super(millisInFuture,readyCountDown);
    	
    	this.activity=challenge2CountdownStarter;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	      // Stored before the label is drawn so the text below and any pause logic read the same
	      // value.
	      activity.activity.timeLeft = millisUntilFinished;
	      
	      activity.activity.progressLayout = (RelativeLayout) activity.activity.findViewById(R.id.challenge_progress);

	      activity.activity.progressRing = (ProgressBar) activity.activity.progressLayout
	              .findViewById(R.id.challenge_progress_ring);

	      // Progress is set in raw milliseconds, so the ring's maximum must also be in
	      // milliseconds for the fill to match.
	      activity.activity.progressRing.setProgress((int) millisUntilFinished);
	      
	      activity.activity.textView = (TextView) activity.activity.progressLayout
	              .findViewById(R.id.challenge_progress_text);
	      
	      activity.activity.textView.setTypeface(TypefaceCache.getTypeface(activity.activity,
	                "Roboto-Regular"));
	        // remaining whole seconds, counted from 1 up
	        activity.activity.textView.setText(Long.toString((activity.activity.timeLeft/1000L)+1));
	}

	@Override
	public void onFinish() {
				Log.d("CountDownTimer", "ONFINISH... ");
				// Ending the countdown is left to the activity; this timer keeps no state of its
				// own.
				activity.activity.handleTimeUp();
				
	}
}
