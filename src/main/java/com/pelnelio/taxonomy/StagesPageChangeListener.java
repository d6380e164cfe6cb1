package com.pelnelio.taxonomy;

import android.util.Log;

class StagesPageChangeListener implements android.support.v4.view.bc {
  final StagesActivity activity;
  
  StagesPageChangeListener(StagesActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void a(int position) {
    Log.d("INSIDE ONPAGELISTENER", "POSITION: " + position);
    // Turns the indicators on as soon as any page is selected.
    activity.indicatorsActive = true;

    boolean newPageRight = false;

    if (position > activity.currentPage) {
      newPageRight = true;
    }
    activity.updateIndicator(position, newPageRight);
    activity.currentPage = position;
  }
  
  @Override
  public void a(int position, float offset, int offsetPixels) {
    
  }

  @Override
  public void b(int state) {
    
  }

}
