/*
 * Click handler that runs the option action stored at its index in optionActions, with no
 * clicksEnabled check.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class OptionsItemClickListener implements View.OnClickListener {
	final OtherOptionsActivity activity;
	private final int index;

	OptionsItemClickListener(OtherOptionsActivity otherOptionsActivity, int i) {
		activity = otherOptionsActivity;
		index = i;
	}

	@Override
	public void onClick(View arg0) {
		activity.performOption(activity.optionActions[index]);
	}

}
