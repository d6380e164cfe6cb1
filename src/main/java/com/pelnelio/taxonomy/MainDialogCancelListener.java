/*
 * Dialog button handler on the main screen that only cancels the dialog; the stored activity is
 * never used.
 */
package com.pelnelio.taxonomy;

import android.content.DialogInterface;

class MainDialogCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	MainDialogCancelListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();
	}

}
