/*
 * Click handler that makes a view act like the back key on the options screen.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class OptionsBackClickListener implements View.OnClickListener {
	final OtherOptionsActivity activity;
	
	OptionsBackClickListener(OtherOptionsActivity otherOptionsActivity) {
		activity = otherOptionsActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.onBackPressed();
	}

}
