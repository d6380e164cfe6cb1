/*
 * Routes clicks on its view to the activity's onBackPressed, the same path as the back key.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class StagesBackClickListener implements View.OnClickListener {
  final StagesActivity activity;
  
  StagesBackClickListener(StagesActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();    
  }

}
