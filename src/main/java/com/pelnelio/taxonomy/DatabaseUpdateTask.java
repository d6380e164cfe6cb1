/*
 * Brings the progress database up to date in the background while a loading dialog is shown. The
 * dialog appears in onPreExecute on the UI thread and the upgrade runs in doInBackground.
 * onPostExecute then either closes the main activity if the database is still not updated, or
 * fills the UI, hides the dialog and starts the intro animations.
 */
package com.pelnelio.taxonomy;

import android.os.AsyncTask;
import android.util.Log;

class DatabaseUpdateTask extends AsyncTask {
	final MainActivity activity;

	DatabaseUpdateTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		Log.d("Main Activity OnCreate", "Database is not updated... updating...");
		activity.showLoadingDialog();
		Log.d("onPreExecute", "IS SHOWING: "+activity.loadingDialog.isShowing());
	}
	
	protected Object doInBackground(Object params[]) {
		TaxonomyApplication.getProgressStore().upgradeDatabaseIfNeeded();
		return null;
	}
	
	protected void onPostExecute(Object result) {
		if(!TaxonomyApplication.getProgressStore().isDatabaseUpdated()){
			Log.d("MainActivity Runnable updateDatabase", "Database was not updated");
			// Finish activity
			activity.finish();		
		}else{
			Log.d("MainActivity Runnable updateDatabase", "Database is updated");
			// Load data to UI
			activity.setupUi();
			
			// Dismiss loading dialog
			activity.dismissLoadingDialog();
			
			activity.startIntroAnimations();
		}		
	}
}
