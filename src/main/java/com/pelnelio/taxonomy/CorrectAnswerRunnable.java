package com.pelnelio.taxonomy;

import android.util.Log;
import android.widget.RelativeLayout;

/**
 * Highlights the correct choice after an answer.
 */
class CorrectAnswerRunnable implements Runnable {
	final QuestionActivity activity;

	CorrectAnswerRunnable(QuestionActivity questionActivity) {
		activity = questionActivity;
	}

	public void run() {
		Log.d("INSIDE RUNNABLE", "UPDATE WITH CORRECT ANSWER");
		// correctIndex must be a valid index into choiceLayoutIds.
		activity.correctChoiceLayout = ((RelativeLayout) activity.findViewById(QuestionActivity.choiceLayoutIds[activity.correctIndex]));
		activity.updateChoiceState(activity.correctChoiceLayout, QuestionAnswerState.CORRECT, activity.correctIndex);
		// The correct answer stays on screen for 2 seconds before the next question.
		activity.handler.postDelayed(activity.nextQuestionRunnable, 2000L);
	}
}
