/*
 * Creates the scientific-name views for a ViewSwitcher on the question screen: it inflates a text
 * view with no parent, applies the cached Roboto-Italic typeface and a dark gray color, and
 * returns the view.
 */
package com.pelnelio.taxonomy;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelnelio.taxonomy.ui.TypefaceCache;

/** Custom view factory for the name text switchers. */
public class ScientificNameFactory implements ViewSwitcher.ViewFactory {
  final QuestionActivity activity;

  public ScientificNameFactory(QuestionActivity activity) {
    this.activity = activity;
  }

  @Override
  public View makeView() {
    // The view also overwrites the activity's shared textView field, as CommonNameFactory does.
    activity.textView = (TextView) activity.getLayoutInflater().inflate(
        R.layout.scientific_name_factory, null);
    Typeface font = TypefaceCache.getTypeface(activity, "Roboto-Italic");
    activity.textView.setTypeface(font);

    // Color values found in colors.xml resource dir.
    activity.textView.setTextColor(activity.getResources().getColor( 
        R.color.flat_2_gray_dark));
    return activity.textView;
  }
}
