/*
 * Confirm button handler for the reset dialog: it resets stored progress through the progress
 * store, then closes the dialog.
 */
package com.pelnelio.taxonomy;

import android.content.DialogInterface;
import android.util.Log;

class ResetDialogConfirmListener implements android.content.DialogInterface.OnClickListener {
	final OtherOptionsActivity activity;
	
	ResetDialogConfirmListener(OtherOptionsActivity otherOptionsActivity) {
		activity = otherOptionsActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d("TERMINATE!", "TEST");				
		TaxonomyApplication.getProgressStore().resetProgress();
		dialog.cancel();
	}
}
