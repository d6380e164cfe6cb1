/*
 * Prepares the next stage from the result screen: it looks up stage nextStage of the current level
 * in the progress store and packs its number, title and achievement into an intent for
 * QuestionActivity. That intent becomes the RESULT_OK data before exitResult(false).
 */
package com.pelnelio.taxonomy;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.pelnelio.taxonomy.model.TaxonomyEntry;

class ResultNextClickListener implements View.OnClickListener {
  final ResultActivity activity;
  
  ResultNextClickListener(ResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    TaxonomyEntry stage = TaxonomyApplication.getProgressStore().getStage(
        activity.level, activity.nextStage);
    Log.d("BUTTON PRESSED", "NEXT");
    Intent passIntent =
        new Intent(TaxonomyApplication.getAppContext(), QuestionActivity.class);
    passIntent.putExtra("level", activity.level);
    // stageNumber comes from getStageNumber and stageAchievement from getAchievement; the receiving
    // activity reads these keys.
    passIntent.putExtra("stageNumber", stage.getStageNumber());
    passIntent.putExtra("stageTitle", stage.getLabel());
    passIntent.putExtra("stageAchievement", stage.getAchievement());
    passIntent.putExtra("fromStages", false);
    // The intent goes back to the caller as result data; it is not started here.
    activity.setResult(activity.RESULT_OK, passIntent);
    activity.exitResult(false);        
  }

}
