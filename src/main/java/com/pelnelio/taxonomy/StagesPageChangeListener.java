/*
 * Keeps the page indicator in step with the stage pager: on each selected page it turns indicators
 * on and moves the indicator, telling it whether the move went right.
 */
package com.pelnelio.taxonomy;

import android.support.v4.view.ViewPager;
import android.util.Log;

class StagesPageChangeListener implements ViewPager.OnPageChangeListener {
  final StagesActivity activity;
  
  StagesPageChangeListener(StagesActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onPageSelected(int position) {
    Log.d("INSIDE ONPAGELISTENER", "POSITION: " + position);
    activity.indicatorsActive = true;

    boolean newPageRight = false;

    if (position > activity.currentPage) {
      newPageRight = true;
    }
    // Called before currentPage is updated, so the comparison uses the previous page: 1 to 2 is
    // right, 1 to 0 is not.
    activity.updateIndicator(position, newPageRight);
    activity.currentPage = position;
  }
  
  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels) {
    
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    
  }

}
