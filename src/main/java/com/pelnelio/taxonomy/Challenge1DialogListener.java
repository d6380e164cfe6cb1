package com.pelnelio.taxonomy;

import android.content.DialogInterface;

/**
 * Dialog confirmation; playOutro(false) runs the outro back to the challenge list.
 */
class Challenge1DialogListener implements android.content.DialogInterface.OnClickListener {
  final Challenge1Activity activity;
  
  Challenge1DialogListener(Challenge1Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.playOutro(false);    
  }

}
