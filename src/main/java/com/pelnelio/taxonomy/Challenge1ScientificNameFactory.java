/*
 * Supplies the scientific-name views for a ViewSwitcher: each call inflates a fresh text view with
 * no parent, sets the cached Roboto-Italic typeface and a dark gray color, and returns the view.
 */
package com.pelnelio.taxonomy;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelnelio.taxonomy.ui.TypefaceCache;

/** Custom view factory for the name text switchers. */
public class Challenge1ScientificNameFactory implements ViewSwitcher.ViewFactory {
  final Challenge1Activity activity;

  public Challenge1ScientificNameFactory(Challenge1Activity activity) {
    this.activity = activity;
  }

  @Override
  public View makeView() {
    // Each new view overwrites the activity's shared titleText field, so the field refers to
    // whichever view any writer stored last.
    activity.titleText = (TextView) activity.getLayoutInflater().inflate(
        R.layout.scientific_name_factory, null);
    Typeface font = TypefaceCache.getTypeface(activity, "Roboto-Italic");
    activity.titleText.setTypeface(font);

    // Color values found in colors.xml resource dir.
    activity.titleText.setTextColor(activity.getResources().getColor( 
        R.color.flat_2_gray_dark));
    return activity.titleText;
  }
}
