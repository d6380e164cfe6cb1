/*
 * Click listener bound to one choice index; it passes taps to Challenge2Activity.choiceClicked
 * only while the activity's answerEnabled flag is set.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class Challenge2ChoiceClickListener implements View.OnClickListener {
	final Challenge2Activity activity;

	private final int choiceIndex;
	
	Challenge2ChoiceClickListener(Challenge2Activity activity, int choiceIndex) {
		this.activity = activity;
		this.choiceIndex = choiceIndex;
	}
	
	@Override
	public void onClick(View view) {
		if (activity.answerEnabled) {
			activity.choiceClicked(this.choiceIndex);
		}
	}
}
