/*
 * Handles a dialog button by cancelling the dialog; whichever button was pressed, no challenge
 * state changes.
 */
package com.pelnelio.taxonomy;

import android.content.DialogInterface;

class Challenge2CancelDialogListener implements android.content.DialogInterface.OnClickListener {
  final Challenge2Activity activity;
  
  Challenge2CancelDialogListener(Challenge2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

}
