/*
 * Forwards a click on its view to the activity's onBackPressed, so the button and the back key
 * share one exit path.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class Challenge1BackListener implements View.OnClickListener {
  final Challenge1Activity activity;
  
  Challenge1BackListener(Challenge1Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }

}
