/*
 * Creates the common-name views for a ViewSwitcher on the question screen: it inflates a text view
 * with no parent, applies the cached Roboto-Regular typeface and a dark gray color, and returns
 * the view.
 */
package com.pelnelio.taxonomy;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelnelio.taxonomy.ui.TypefaceCache;

/** Custom view factory for the name text switchers. */
public class CommonNameFactory implements ViewSwitcher.ViewFactory {
  final QuestionActivity activity;

  public CommonNameFactory(QuestionActivity activity) {
    this.activity = activity;
  }

  @Override
  public View makeView() {
    // The view also replaces the activity's shared textView field.
    activity.textView = (TextView) activity.getLayoutInflater().inflate(
        R.layout.common_name_factory, null);
    Typeface font = TypefaceCache.getTypeface(activity, "Roboto-Regular");
    activity.textView.setTypeface(font);

    // Color values found in colors.xml resource dir.
    activity.textView.setTextColor(activity.getResources().getColor( 
        R.color.flat_3_gray_dark));
    return activity.textView;
  }
}
