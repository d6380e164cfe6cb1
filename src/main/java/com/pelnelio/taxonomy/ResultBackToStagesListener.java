/*
 * On click, sets the result to RESULT_CANCELED with no data intent and calls exitResult(true).
 */
package com.pelnelio.taxonomy;

import android.util.Log;
import android.view.View;

class ResultBackToStagesListener implements View.OnClickListener {
  final ResultActivity activity;
  
  ResultBackToStagesListener(ResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Log.d("BUTTON PRESSED", "BACK TO STAGES");  
    activity.setResult(activity.RESULT_CANCELED);
    activity.exitResult(true);
  }

}
