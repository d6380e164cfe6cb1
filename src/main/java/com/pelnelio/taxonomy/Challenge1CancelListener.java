/*
 * Dialog button handler for the first challenge screen that only cancels its own dialog; the
 * stored activity is never used.
 */
package com.pelnelio.taxonomy;

import android.content.DialogInterface;

class Challenge1CancelListener implements android.content.DialogInterface.OnClickListener {
	final Challenge1Activity activity;
	
	Challenge1CancelListener(Challenge1Activity challenge1Activity) {
		activity = challenge1Activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
