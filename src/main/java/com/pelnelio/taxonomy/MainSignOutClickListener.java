/*
 * Click handler that, while clicksEnabled is true, shows the sign-in dialog with the sign-out
 * message and false as its flag.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class MainSignOutClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainSignOutClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View arg0) {
		if(activity.clicksEnabled){
			activity.showSignInDialog(activity.getString(R.string.main_signout_message), false);									
		}				
	}
}
