/*
 * Click handler that makes a view act like the back key on the challenge screen by calling
 * onBackPressed.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class ChallengeBackClickListener implements View.OnClickListener {
	final ChallengeActivity activity;
	
	ChallengeBackClickListener(ChallengeActivity challengeActivity) {
		activity = challengeActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.onBackPressed();
	}
}
