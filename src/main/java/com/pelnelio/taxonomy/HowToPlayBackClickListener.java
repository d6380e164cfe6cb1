/*
 * Click handler that makes a view act like the back key on the how-to-play screen.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class HowToPlayBackClickListener implements View.OnClickListener {
	final HowToPlayActivity activity;
	
	HowToPlayBackClickListener(HowToPlayActivity howToPlayActivity) {
		activity = howToPlayActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.onBackPressed();
	}

}
