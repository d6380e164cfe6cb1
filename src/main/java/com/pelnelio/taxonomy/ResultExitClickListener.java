/*
 * Exit button handler on the result screen; it calls exitWithAnimation with false.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class ResultExitClickListener implements View.OnClickListener {
	final ChallengeResultActivity activity;

	ResultExitClickListener(ChallengeResultActivity challengeResultActivity) {
		activity = challengeResultActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.exitWithAnimation(false);
	}

}
