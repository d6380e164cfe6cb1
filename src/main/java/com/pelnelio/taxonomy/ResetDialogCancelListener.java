/*
 * Cancel button handler for the reset dialog on the options screen; it logs and closes the dialog
 * without touching progress.
 */
package com.pelnelio.taxonomy;

import android.content.DialogInterface;
import android.util.Log;

class ResetDialogCancelListener implements android.content.DialogInterface.OnClickListener {
	final OtherOptionsActivity activity;
	
	ResetDialogCancelListener(OtherOptionsActivity otherOptionsActivity) {
		activity = otherOptionsActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d("CANCEL", "TEST");
		dialog.cancel();
	}
}
