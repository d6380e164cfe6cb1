/*
 * Builds the challenge selection screen: a nav-up bar and one row per challenge, each row styled
 * from parallel resource arrays indexed by row position. Unlocked rows show the best score and
 * longest streak stored in the "taxonomyRecord" preferences and get a click listener, while locked
 * rows show requirement text. The intro animations stagger the rows, and the end of the last row's
 * animation sets notIntro and clicksEnabled; these flags gate the back press and are carried
 * across recreation in the saved bundle. The outro, started by back or through
 * startOutroAnimations, hands its outcome to a ChallengeTransitionListener on the last row. After
 * sign-in, queued achievements and queued leaderboard scores are sent to the games client and
 * removed from their shared collections.
 */
package com.pelnelio.taxonomy;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

public class ChallengeActivity extends BaseGameActivity {

  /**
   * Scratch references reused for one view after another inside a method; each holds only the last
   * view assigned, so no method may rely on the value another left behind.
   */
  private TextView titleView;
  private RelativeLayout challengeContainer;
  private RelativeLayout iconContainer;
  private ImageView iconView;
  private View navLine;
  private Animation animation;

  /**
   * These six arrays are parallel: index i describes the row at challengeParentIds[i], so all must
   * keep the same length and order. onCreate and both animation loops iterate over
   * challengeParentIds.length.
   */
  private static final int[] challengeParentIds = new int[] { R.id.challenge1_parent,
      R.id.challenge2_parent };
  private static final int[] challengeTitleIds = new int[] { R.string.challenge1_title,
      R.string.challenge2_title };
  private static final int[] challengeLightColors = new int[] { R.color.challenge1_light,
      R.color.challenge2_light };
  private static final int[] challengeDarkColors = new int[] { R.color.challenge1_dark,
      R.color.challenge2_dark };
  private static final int[] challengeIcons = new int[] { R.drawable.challenge_icon1,
      R.drawable.challenge_icon2 };
  private static final int[] challengeRequirementIds = new int[] { R.string.challenge1_req,
      R.string.challenge2_req };
  /**
   * A fixed locale gives the same grouping on every device, so a high score of 12345 always shows
   * as "12,345".
   */
  private static final Locale numberLocale = Locale.US;

  /**
   * notIntro becomes true only when the intro finishes. clicksEnabled is cleared when an outro
   * starts and set again in onResume once notIntro holds.
   */
  boolean clicksEnabled, notIntro; // for UI handling

  /**
   * Ordered like the row arrays, so entry i is the activity for row i (0 is Challenge1Activity, 1
   * is Challenge2Activity).
   */
  static final Class[] challengeActivities = new Class[] { Challenge1Activity.class,
      Challenge2Activity.class };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.challenge_layout);
    // ChallengeResultActivity writes the keys read below as "challenge" + challengeId +
    // "_highscore" and "..._longest_streak", with challengeId starting at 1.
    SharedPreferences progress = this.getSharedPreferences("taxonomyRecord", Context.MODE_PRIVATE);
    setupNavUp();
    // The intro is started before the rows are filled in, and back presses are ignored until the
    // last row's intro animation ends.
    playIntroAnimations();
    for (int i = 0; i < challengeParentIds.length; i++) {
      Log.d("CHALLENGE: ", "i: " + i);
      // set up parent
      challengeContainer = (RelativeLayout) findViewById(challengeParentIds[i]);
      iconContainer = (RelativeLayout) challengeContainer.findViewById(R.id.challenge_icon_container);
      // The row's icon area uses its light color when idle and its dark color when pressed.
      QuizUtil.setPressedBackground(iconContainer,
          getResources().getColor(challengeLightColors[i]),
          getResources().getColor(challengeDarkColors[i]));

      // set up title
      titleView = (TextView) challengeContainer.findViewById(R.id.challenge_title);
      titleView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));
      titleView.setText(getResources().getString(challengeTitleIds[i]));

      // set up dark accent colors
      iconView = (ImageView) challengeContainer.findViewById(R.id.challenge_triangle_top);
      // MULTIPLY scales each pixel of the triangle drawable by the row's dark color, so both
      // triangles take the row's accent.
      iconView.setColorFilter(getResources().getColor(challengeDarkColors[i]), Mode.MULTIPLY);
      iconView = (ImageView) challengeContainer.findViewById(R.id.challenge_triangle_bottom);
      iconView.setColorFilter(getResources().getColor(challengeDarkColors[i]), Mode.MULTIPLY);
      iconView = (ImageView) challengeContainer.findViewById(R.id.challenge_icon);

      // A locked row gets no click listener, so tapping it does nothing.
      if (isChallengeUnlocked(i)) {
        iconView.setImageDrawable(getResources().getDrawable(challengeIcons[i]));
        challengeContainer.findViewById(R.id.challenge_unlocked).setVisibility(View.VISIBLE);
        titleView = (TextView) challengeContainer.findViewById(R.id.challenge_req_text);
        titleView.setVisibility(View.GONE);

        titleView = (TextView) challengeContainer.findViewById(R.id.challenge_best_score);
        titleView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Italic"));
        titleView.setTextColor(getResources().getColor(challengeDarkColors[i]));
        // Keys are 1-based, so row i = 0 reads "challenge1_highscore". A missing key yields 0,
        // which shows as "0".
        titleView.setText(NumberFormat.getNumberInstance(numberLocale).format(
            progress.getLong("challenge" + (i + 1) + "_highscore", 0)));

        titleView = (TextView) challengeContainer.findViewById(R.id.challenge_longest_streak);
        titleView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Italic"));
        titleView.setTextColor(getResources().getColor(challengeLightColors[i]));
        // Concatenating with "" turns the int into text. A missing streak shows as "0".
        titleView.setText(progress.getInt("challenge" + (i + 1) + "_longest_streak", 0) + "");
        // The listener receives the 0-based row index, not the 1-based key number used in the
        // preferences.
        challengeContainer.setOnClickListener(new ChallengeOptionClickListener(this, i));
      } else {
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.level_icon_locked));
        titleView = (TextView) challengeContainer.findViewById(R.id.challenge_req_text);
        titleView.setText(getResources().getString(challengeRequirementIds[i]));
      }
    }
  }

  /**
   * The nav-up bar gets the main screen's second choice colors, and its click goes to
   * ChallengeBackClickListener.
   */
  private void setupNavUp() {
    challengeContainer = (RelativeLayout) findViewById(R.id.nav_up_container);
    QuizUtil.setPressedBackground(challengeContainer,
        getResources().getColor(R.color.main_choice_light2),
        getResources().getColor(R.color.main_choice_dark2));
    iconView = (ImageView) challengeContainer.findViewById(R.id.nav_up_icon);
    iconView.setImageDrawable(getResources().getDrawable(R.drawable.nav_main_challenge_icon));
    navLine = findViewById(R.id.nav_up_line);
    navLine.setBackgroundColor(getResources().getColor(R.color.main_choice_dark2));
    challengeContainer.setOnClickListener(new ChallengeBackClickListener(this));
  }

  /**
   * Loads a fresh animation and delays it by offset ms. overshoot picks OvershootInterpolator for
   * the entry and AnticipateInterpolator for the exit, both with tension 0.5. This overwrites
   * navLine and animation, so after any call navLine no longer refers to the nav-up line.
   */
  private void animateView(int viewId, int animationResource, long offset, boolean overshoot) {
    animation = AnimationUtils.loadAnimation(this, animationResource);
    animation.setStartOffset(offset);
    if (overshoot) {
      animation.setInterpolator(new OvershootInterpolator(.5f));
    } else {
      animation.setInterpolator(new AnticipateInterpolator(.5f));
    }
    navLine = findViewById(viewId);
    navLine.startAnimation(animation);
  }

  private void playIntroAnimations() {
    // The nav-up bar slides from 200 px left of its place to its place in 400 ms.
    ObjectAnimator motion = ObjectAnimator.ofFloat(findViewById(R.id.nav_up_container), "translationX", new float[] {
        -200, 0 }).setDuration(400);
    motion.setInterpolator(new OvershootInterpolator(.5f));
    motion.start();

    animateView(R.id.nav_challenge_label, R.anim.intro_translate_down, 100, true);

    // Play animations for a sequence of challenges:
    for (int i = 0; i < challengeParentIds.length; i++) {
      // With two rows, row 0 starts at 100 ms and row 1 at 200 ms. The last row starts latest, so
      // its end is taken as the end of the intro.
      if (i == challengeParentIds.length - 1) { // last animation, attach listener that unlocks UI
        animation = AnimationUtils.loadAnimation(this, R.anim.intro_translate_up);
        animation.setStartOffset(i * 100 + 100);
        animation.setInterpolator(new OvershootInterpolator(.5f));
        animation.setAnimationListener(new AnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {}

          @Override
          public void onAnimationRepeat(Animation animation) {}

          @Override
          public void onAnimationEnd(Animation animation) {
            notIntro = true;
            clicksEnabled = true;
          }

        });
        findViewById(challengeParentIds[i]).startAnimation(animation);
      } else {
        // Animations are played with a 100ms offset for each link in the chain
        animateView(challengeParentIds[i], R.anim.intro_translate_up, i * 100 + 100, true);
      }
    }
  }

  /**
   * A challenge is unlocked only when its stage count equals the target exactly: 12 for row 0 and
   * 36 for row 1. Any other index reads as locked.
   */
  private boolean isChallengeUnlocked(int id) {
    switch (id) {
      case 0:
        if (TaxonomyApplication.getProgressStore().countAchievedStages(0) != 12) {
          return false;
        }
        return true;
      case 1:
        if (TaxonomyApplication.getProgressStore().countAchievedStages(1) != 36) {
          return false;
        }
        return true;
    }
    return false;
  }

  // Lets the separate listener classes start the outro animations
  static void startOutroAnimations(ChallengeActivity activity, boolean launchChallenge, int challenge) {
    activity.playOutroAnimations(launchChallenge, challenge);
  }

  /**
   * Clicks are disabled first so a second back press or tap cannot start a second outro. The
   * listener on the last row decides what happens after the outro, using launchChallenge and challenge.
   */
  private void playOutroAnimations(final boolean launchChallenge, final int challenge) {
    clicksEnabled = false;
    // The nav-up bar slides out 200 px to the left with an anticipating motion, the reverse of the
    // intro.
    ObjectAnimator motion = ObjectAnimator.ofFloat(findViewById(R.id.nav_up_container), "translationX", new float[] {
        0, -200 }).setDuration(400);
    motion.setInterpolator(new AnticipateInterpolator(.5f));
    motion.start();

    animateView(R.id.nav_challenge_label, R.anim.outro_translate_up, 100, false);

    // Play animations for a sequence of challenge options:
    for (int i = 0; i < challengeParentIds.length; i++) {
      // Row offsets match the intro (100 ms, then 200 ms). The last row's listener receives
      // launchChallenge and challenge and acts when the chain has played.
      if (i == challengeParentIds.length - 1) { // last animation, attach the transition listener
        animation = AnimationUtils.loadAnimation(this, R.anim.outro_translate_down);
        animation.setStartOffset(i * 100 + 100);
        animation.setInterpolator(new AnticipateInterpolator(.5f));
        animation.setAnimationListener(new ChallengeTransitionListener(this, launchChallenge, challenge));
        findViewById(challengeParentIds[i]).startAnimation(animation);
      } else {
        // Animations are played with a 100ms offset for each link in the chain
        animateView(challengeParentIds[i], R.anim.outro_translate_down, i * 100 + 100, false);
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The flags are saved so that a recreated activity knows whether the intro had already
    // finished.
    outState.putBoolean("clicksEnabled", clicksEnabled);
    outState.putBoolean("notIntro", notIntro);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // This runs after onCreate has started a replayed intro, so back works at once if the earlier
    // instance had finished its own intro.
    clicksEnabled = savedInstanceState.getBoolean("clicksEnabled");
    notIntro = savedInstanceState.getBoolean("notIntro");
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // When an outro cleared clicksEnabled and the activity comes to the front again, clicks come
    // back only if the intro had already finished.
    if (notIntro) {
      clicksEnabled = true;
    }
  }

  @Override
  public void onBackPressed() {
    if (clicksEnabled) {
      // Back plays the outro with launchChallenge false and challenge 0, instead of finishing at once.
      playOutroAnimations(false, 0);
    }
  }

  @Override
  public void onSignInFailed() {}

  @Override
  public void onSignInSucceeded() {
    // Achievements are sent before the queued scores, and both steps do nothing unless
    // isSignedIn() is true.
    flushPendingUnlocks();
    flushPendingScores();
  }

  /**
   * Each queued achievement id is sent and then removed through the iterator, which drains the
   * shared queue during iteration without a ConcurrentModificationException.
   */
  private void flushPendingUnlocks() {
    // When isSignedIn() is false, the queue is left untouched for a later call.
    if (isSignedIn()) {
      java.util.Iterator<String> iter = TaxonomyApplication.getPendingAchievements().iterator();
      while (iter.hasNext()) {
        getGamesClient().unlockAchievement(iter.next());
        iter.remove();
      }
    }
  }

  /**
   * Each entry in the shared state map maps a leaderboard id to a score queued by
   * ChallengeResultActivity.reportScore. A null value is sent as 0, and every entry is removed
   * once it is sent.
   */
  private void flushPendingScores() {
    if (isSignedIn()) {
      for (java.util.Iterator<Map.Entry<String, Long>> iter = TaxonomyApplication.getStateMap()
          .entrySet().iterator(); iter.hasNext();) {
        Map.Entry<String, Long> entry = iter.next();
        String key = entry.getKey();
        long value = entry.getValue() == null ? 0 : entry.getValue();
        getGamesClient().submitScore(key, value);
        iter.remove();
      }
    }
  }
}
