/*
 * Delayed task that marks the correct answer's button as CORRECT, then queues
 * questionRefreshRunnable on the same handler to run 2000 ms later.
 */
package com.pelnelio.taxonomy;

import android.util.Log;
import android.widget.RelativeLayout;

class CorrectAnswerRunnable implements Runnable {
	final QuestionActivity activity;

	CorrectAnswerRunnable(QuestionActivity questionActivity) {
		activity = questionActivity;
	}

	public void run() {
		Log.d("INSIDE RUNNABLE", "UPDATE WITH CORRECT ANSWER");
		// correctAnswer must be a valid index into animalButtonIds.
		activity.layout = ((RelativeLayout) activity.findViewById(QuestionActivity.animalButtonIds[activity.correctAnswer]));
		activity.updateAnimalButton(activity.layout, QuestionAnswerState.CORRECT, activity.correctAnswer);
		activity.handler.postDelayed(activity.questionRefreshRunnable, 2000L);
	}
}
