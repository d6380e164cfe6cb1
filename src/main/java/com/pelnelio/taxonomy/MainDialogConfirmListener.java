package com.pelnelio.taxonomy;

import android.content.DialogInterface;

/**
 * The confirm button signs in or signs out, depending on which dialog it belongs to.
 */
class MainDialogConfirmListener implements android.content.DialogInterface.OnClickListener {
	final MainActivity activity;
	private final boolean signIn;

	MainDialogConfirmListener(MainActivity mainActivity, boolean signIn) {
		activity = mainActivity;
		this.signIn = signIn;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {		
		if(signIn){
			activity.signIn();
		}else{ // Sign out
			activity.signOut();
			// After signing out, the sign-in bars are brought up to date.
			activity.updateSignInBar();					
		}		
	}

}
