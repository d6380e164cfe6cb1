/*
 * Background task that extends the challenge's animal id list: when the list holds exactly 50 ids,
 * QuizUtil selects ids from it, and onPostExecute appends them on the UI thread and updates
 * totalItems.
 */
package com.pelnelio.taxonomy;

import android.os.AsyncTask;
import android.util.Log;

import com.pelnelio.taxonomy.database.QuizUtil;

import java.util.ArrayList;
import java.util.List;

class UpdateIdListTask extends AsyncTask {
	final Challenge2Activity activity;
	List ids = new ArrayList();

	UpdateIdListTask(Challenge2Activity challenge2Activity) {
		activity = challenge2Activity;
	}

	protected Object doInBackground(Object... params) {
		Log.d("UpdateIDList", "Generating...");
		// Any other size leaves ids empty, so onPostExecute appends nothing yet still marks the
		// list generated and recounts totalItems.
		if(activity.animalIdList.size() == 50){
			ids = QuizUtil.selectAnimalIds(activity.animalIdList);
		}
		return null;
	}
	
	protected void onPostExecute(Object result) {
		Log.d("UpdateIDList", "On Post Execute.  Generating done.");
		activity.idListGenerated = true;
		activity.animalIdList.addAll(ids);
		activity.totalItems = activity.animalIdList.size();
		Log.d("UpdateIDList", "Total Items Now: " + activity.totalItems);
	}
	
}
