/*
 * Click handler for one challenge option that starts the challenge screen's outro animations for
 * its fixed position.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class ChallengeOptionClickListener implements View.OnClickListener {
	final ChallengeActivity activity;
	private final int position;

	ChallengeOptionClickListener(ChallengeActivity challengeActivity, int i) {
		activity = challengeActivity;
		position = i;
	}

	@Override
	public void onClick(View arg0) {
		// Taps are ignored whenever clicksEnabled is false.
		if(activity.clicksEnabled){
			ChallengeActivity.startOutroAnimations(activity, true, position);
		}		
	}
	
	

}
