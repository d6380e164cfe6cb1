/*
 * Forwards a click on its view to the activity's onBackPressed, the same exit path as the back
 * key.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class Challenge2BackClickListener implements View.OnClickListener {
  final Challenge2Activity activity;
  
  Challenge2BackClickListener(Challenge2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }

}
