package com.pelnelio.taxonomy;

import android.util.Log;

/**
 * Moves on to the next question.
 */
class QuestionRefreshRunnable implements Runnable {
	final QuestionActivity activity;

	QuestionRefreshRunnable(QuestionActivity questionActivity) {
		activity = questionActivity;
	}

	public void run() {
		Log.d("INSIDE RUNNABLE", "ENTERED");
		// Choices and clicks are switched back on only when processNext is set.
		if (activity.processNext) {
			activity.setButtonsClickable(true);
			activity.answerPending = true;
		}
		activity.resetQuestion();
		activity.processNextAnimal();
	}
}
