/*
 * Runnable that clears the first challenge's choices and name displays after an answer, then
 * either starts the next item or puts the activity into its paused state. The choice depends on
 * the saved pause code and on the activity's paused and processNext flags.
 */
package com.pelnelio.taxonomy;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

class ButtonCleanupTask implements Runnable {
	final Challenge1Activity activity;

	ButtonCleanupTask(Challenge1Activity currentActivity) {
		this.activity = currentActivity;
	}

	@Override
	public void run() {
		Log.d("BUTTON CLEANUP", "IS PAUSED ***********************: " + activity.paused);
		int pauseState = activity.loadPauseState();
		Log.d("INSIDE RUNNABLE", "ENTERED");
		Log.d("buttonCleanup", "pauseState: " + pauseState);
		// Choices are made clickable again before the reset only when processNext is set.
		if (activity.processNext) {
			activity.setChoicesClickable(true);
			activity.awaitingAnswer = true;
		}
		activity.resetChoices();
		activity.commonNameSwitcher.setText(activity.getString(R.string.blank_text));
		activity.scientificNameSwitcher.setText(activity.getString(R.string.blank_text));
		activity.findViewById(R.id.challenge_progress).setVisibility(View.INVISIBLE);
		// Advances only when the saved code is DEFAULT or processNext is false, and the activity
		// is not paused. A PAUSING code or a set paused flag instead saves PAUSED, disables the
		// choices and updates the pause button.
		if ((pauseState == Challenge1PlayState.DEFAULT.code || !activity.processNext) &&	!activity.paused) {
			activity.layout = (RelativeLayout) activity.findViewById(R.id.challenge_progress);
			activity.layout.setVisibility(View.VISIBLE);
			activity.processNext();
		} else if (pauseState == Challenge1PlayState.PAUSING.code || activity.paused) {
			activity.savePauseState(Challenge1PlayState.PAUSED.code);
			activity.setChoicesClickable(false);
			activity.awaitingAnswer = false;
			activity.updatePauseButton(Challenge1PlayState.PAUSED);
		}
	}
}
