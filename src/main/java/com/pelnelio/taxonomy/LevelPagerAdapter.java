/*
 * Feeds the stage pager one StageGridFragment per page, passing the level and that page's stage
 * range as arguments. Level 0 has a single page and any other level has three.
 */
package com.pelnelio.taxonomy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

public class LevelPagerAdapter extends FragmentStatePagerAdapter {

  public LevelPagerAdapter(FragmentManager fm, int l) {
    super(fm);
    level = l;
  }

  private int level;

  @Override
  public Fragment getItem(int position) {

    Log.d("INSIDE FRAGMENT GET ITEM", "LEVEL " + level);

    Fragment fragment = new StageGridFragment();
    Bundle args = new Bundle();

    int startStage = 1;
    int endStage = 1;
    int currentPage = 0;

    // Each page covers 12 stages, so position 1 gives stages 13 to 24. A position outside 0 to 2
    // keeps the defaults: stage 1 to 1 on page 0.
    switch (position) {
    case 0:
      Log.d("FRAGMENT SELECTION", "PAGE 0");
      startStage = 1;
      endStage = 12;
      currentPage = 0;
      break;
    case 1:
      Log.d("FRAGMENT SELECTION", "PAGE 1");
      startStage = 13;
      endStage = 24;
      currentPage = 1;
      break;
    case 2:
      Log.d("FRAGMENT SELECTION", "PAGE 2");
      startStage = 25;
      endStage = 36;
      currentPage = 2;
      break;
    }

    args.putInt("level", level);
    args.putInt("startStage", startStage);
    args.putInt("endStage", endStage);
    args.putInt("currentPage", currentPage);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public int getCount() {
    return level == 0 ? 1 : 3;
  }

  @Override
  public int getItemPosition(Object object) {
    Log.d("GET ITEM POSITION", "WAS USED");
    // Returning POSITION_NONE for any fragment marks it stale, so after notifyDataSetChanged the
    // pages are rebuilt with fresh arguments.
    return POSITION_NONE;
  }
}
