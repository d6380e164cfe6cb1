/*
 * Builds the common-name views for a ViewSwitcher: it inflates a text view with no parent, applies
 * the cached Roboto-Regular typeface and a dark gray color, and returns the view.
 */
package com.pelnelio.taxonomy;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelnelio.taxonomy.ui.TypefaceCache;

/** Custom view factory for the name text switchers. */
public class Challenge1CommonNameFactory implements ViewSwitcher.ViewFactory {
  final Challenge1Activity activity;

  public Challenge1CommonNameFactory(Challenge1Activity activity) {
    this.activity = activity;
  }

  @Override
  public View makeView() {
    // Each new view also overwrites the shared titleText field, which the countdown timer
    // reassigns too, so the field holds whichever view was stored last.
    activity.titleText = (TextView) activity.getLayoutInflater().inflate(
        R.layout.common_name_factory, null);
    Typeface font = TypefaceCache.getTypeface(activity, "Roboto-Regular");
    activity.titleText.setTypeface(font);

    // Color values found in colors.xml resource dir.
    activity.titleText.setTextColor(activity.getResources().getColor( 
        R.color.flat_3_gray_dark));
    return activity.titleText;
  }
}
