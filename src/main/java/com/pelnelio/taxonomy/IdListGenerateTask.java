/*
 * Extends the activity's animal id list in the background. When the list holds exactly 40 ids,
 * QuizUtil.selectAnimalIds builds a list from them. onPostExecute then appends that list on the UI
 * thread, marks the list as generated and recounts totalItems.
 */
package com.pelnelio.taxonomy;

import android.os.AsyncTask;
import android.util.Log;

import com.pelnelio.taxonomy.database.QuizUtil;

import java.util.ArrayList;
import java.util.List;

class IdListGenerateTask extends AsyncTask {

  List generatedIds = new ArrayList();


  final Challenge1Activity activity;

  IdListGenerateTask(Challenge1Activity activity) {
    this.activity = activity;
  }

  @Override
  protected Object doInBackground(Object... params) {
    Log.d("UpdateIDList", "Generating...");
    // At any other size generatedIds stays empty: the append adds nothing, yet isIdListGenerated
    // is still set.
    if (activity.animalIds.size() == 40) {
      generatedIds = QuizUtil.selectAnimalIds(activity.animalIds); 
    }
    return null; 
  }

  @Override
  protected void onPostExecute(Object res) {
    Log.d("UpdateIDList", "On Post Execute.  Generating done.");
    activity.isIdListGenerated = true;
    activity.animalIds.addAll(generatedIds);
    activity.totalItems = activity.animalIds.size();
    Log.d("UpdateIDList", "Total Items Now: " + activity.totalItems);
  }

}
