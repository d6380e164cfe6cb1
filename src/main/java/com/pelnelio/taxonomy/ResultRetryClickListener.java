/*
 * Retry button handler on the result screen; it calls exitWithAnimation with true.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class ResultRetryClickListener implements View.OnClickListener {
	final ChallengeResultActivity activity;

	ResultRetryClickListener(ChallengeResultActivity challengeResultActivity) {
		activity = challengeResultActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.exitWithAnimation(true);
	}

}
