/*
 * Sends clicks on its view to the activity's onBackPressed, the same exit path as the back key.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class QuestionBackListener implements View.OnClickListener {
  final QuestionActivity activity;
  
  QuestionBackListener(QuestionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }

}
