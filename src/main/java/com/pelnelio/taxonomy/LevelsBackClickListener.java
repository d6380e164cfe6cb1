/*
 * Click handler that makes a view act like the back key on the levels screen.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class LevelsBackClickListener implements View.OnClickListener {
	final LevelsActivity activity;

	LevelsBackClickListener(LevelsActivity levelsActivity) {
		activity = levelsActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.onBackPressed();
	}

}
