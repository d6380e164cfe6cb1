/*
 * Shows the how-to-play screen. It slides in a nav-up bar, fades in the text container and drops
 * in the screen label, then sets every direct TextView child of the container to Roboto-Regular.
 * When the label's entry animation ends, it sets introDone and backEnabled. A back press after
 * that plays the reverse animations and finishes the activity when the label's exit animation
 * ends.
 */
package com.pelnelio.taxonomy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pelnelio.taxonomy.ui.TypefaceCache;
import com.pelnelio.taxonomy.database.QuizUtil;

public class HowToPlayActivity extends BaseGameActivity {

  private RelativeLayout navUpContainer;
  private ImageView navUpIcon;
  private View navUpLine;
  private ViewGroup container;
  private TextView descriptionText;
  private Animation animation;
  /**
   * backEnabled gates the back press and is cleared once an exit starts. introDone marks
   * that the entry has finished, so onResume can re-arm the exit.
   */
  boolean backEnabled, introDone;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.how_to_play_layout);
    setupNavUp();
    playEntryAnimation();
    container = (ViewGroup) findViewById(R.id.howto_container);
    // Only direct children are visited, so TextViews nested deeper in the container keep their
    // typeface.
    for (int i = 0; i < container.getChildCount(); i++) {
      View child = container.getChildAt(i);
      // The exact class comparison skips TextView subclasses such as Button, so only plain
      // TextViews get the typeface.
      if (child != null && child.getClass() == TextView.class) {
        descriptionText = ((TextView) child);
        descriptionText.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));
      }
    }
  }

  private void setupNavUp() {
    navUpContainer = (RelativeLayout) findViewById(R.id.nav_up_container);
    // The nav-up bar is idle in the light options color and pressed in the dark one, and the
    // divider line uses the dark color.
    QuizUtil.setPressedBackground(navUpContainer, getResources().getColor(R.color.options_light1),
        getResources().getColor(R.color.options_dark1));
    navUpIcon = (ImageView) navUpContainer.findViewById(R.id.nav_up_icon);
    navUpIcon.setImageDrawable(getResources().getDrawable(R.drawable.nav_option_howtoplay_icon));
    navUpLine = findViewById(R.id.nav_up_line);
    navUpLine.setBackgroundColor(getResources().getColor(R.color.options_dark1));
    navUpContainer.setOnClickListener(new HowToPlayBackClickListener(this));
  }

  private void playEntryAnimation() {
    // The nav-up bar slides 200 px in from the left in 400 ms while the container fades from 0 to
    // 1 alpha. The label's animation starts 100 ms later and is the only one whose end is tracked.
    ObjectAnimator motion = ObjectAnimator.ofFloat(findViewById(R.id.nav_up_container), "translationX", new float[] {
        -200, 0 }).setDuration(400);
    motion.setInterpolator(new OvershootInterpolator(.5f));
    motion.start();

    ObjectAnimator alpha = ObjectAnimator.ofFloat(findViewById(R.id.howto_container), "alpha", new float[] {
        0, 1 }).setDuration(400);
    alpha.start();

    animation = AnimationUtils.loadAnimation(this, R.anim.intro_translate_down);
    animation.setStartOffset(100);
    animation.setInterpolator(new OvershootInterpolator(.5f));
    animation.setAnimationListener(new AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        introDone = true;
        backEnabled = true;
      }

    });
    findViewById(R.id.nav_howto_label).startAnimation(animation);
  }

  private void playExitAnimation() {
    // The exit mirrors the entry: the bar slides 200 px left, the container fades to transparent,
    // and the label leaves after 100 ms. finish waits for the label animation's end.
    ObjectAnimator motion = ObjectAnimator.ofFloat(findViewById(R.id.nav_up_container), "translationX", new float[] {
        0, -200 }).setDuration(400);
    motion.setInterpolator(new AnticipateInterpolator(.5f));
    motion.start();

    ObjectAnimator alpha = ObjectAnimator.ofFloat(findViewById(R.id.howto_container), "alpha", new float[] {
        1, 0 }).setDuration(400);
    alpha.start();

    animation = AnimationUtils.loadAnimation(this, R.anim.outro_translate_up);
    animation.setStartOffset(100);
    animation.setInterpolator(new AnticipateInterpolator(.5f));
    animation.setAnimationListener(new AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        finish();
      }

    });
    findViewById(R.id.nav_howto_label).startAnimation(animation);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Back is re-armed on resume only after the entry animation has finished.
    if (introDone) {
      backEnabled = true;
    }
  }

  @Override
  public void onBackPressed() {
    if (backEnabled) {
      // The flag is cleared before the exit plays, so further back presses during the exit are
      // ignored.
      backEnabled = false;
      playExitAnimation();
    }
  }

  @Override
  public void onSignInFailed() {}

  @Override
  public void onSignInSucceeded() {}
}
