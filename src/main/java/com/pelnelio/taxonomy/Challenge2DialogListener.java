/*
 * On any dialog button, runs playOutroAnimations(false); the which argument is ignored, so each
 * button leads to the same outro.
 */
package com.pelnelio.taxonomy;

import android.content.DialogInterface;

class Challenge2DialogListener implements android.content.DialogInterface.OnClickListener {
  final Challenge2Activity activity;
  
  Challenge2DialogListener(Challenge2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.playOutroAnimations(false);
  }

}
