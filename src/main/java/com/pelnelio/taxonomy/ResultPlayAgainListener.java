/*
 * Replays the stage just finished: it fetches stage nextStage - 1 of the level, for example stage
 * 4 when nextStage is 5. It returns an intent for QuestionActivity with that stage's number, title
 * and achievement as RESULT_OK data, then calls exitResult(false).
 */
package com.pelnelio.taxonomy;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.pelnelio.taxonomy.model.TaxonomyEntry;

class ResultPlayAgainListener implements View.OnClickListener {
  final ResultActivity activity;
  
  ResultPlayAgainListener(ResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    TaxonomyEntry stage = TaxonomyApplication.getProgressStore().getStage(
        activity.level, (activity.nextStage - 1));
    Log.d("BUTTON PRESSED", "PLAY AGAIN");
    Intent passIntent =
        new Intent(TaxonomyApplication.getAppContext(), QuestionActivity.class);
    passIntent.putExtra("level", activity.level);
    passIntent.putExtra("stageNumber", stage.getStageNumber());
    passIntent.putExtra("stageTitle", stage.getLabel());
    passIntent.putExtra("stageAchievement", stage.getAchievement());
    passIntent.putExtra("fromStages", false);
    activity.setResult(activity.RESULT_OK, passIntent);
    activity.exitResult(false);    
  }

}
