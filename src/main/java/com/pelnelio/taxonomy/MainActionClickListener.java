/*
 * Click handler for the main action view that starts sign-in, but only while clicksEnabled is
 * true.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class MainActionClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	MainActionClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View arg0) {
		if(activity.clicksEnabled){
			activity.signIn();			
		}
	}

}
