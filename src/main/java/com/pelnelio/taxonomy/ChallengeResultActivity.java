/*
 * Shows the outcome of a finished challenge. Score, challenge and longest streak come from the
 * launching intent, or from the saved bundle on recreation. They are compared with and written to
 * the "taxonomyRecord" preferences, displayed with challenge-specific colors and reported to a
 * leaderboard. challengeId is 1-based: it forms preference keys as it stands and picks from the
 * color arrays at challengeId - 1. allowBackPress is set when the bounce-in animation ends and
 * cleared when an exit starts. The exit animation's end opens either the same challenge again or
 * the main screen, then finishes this activity.
 */
package com.pelnelio.taxonomy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.pelnelio.taxonomy.database.QuizUtil;

import java.text.NumberFormat;
import java.util.Locale;

public class ChallengeResultActivity extends BaseGameActivity {

  private long score;
  private int challengeId, maxStreak;
  /**
   * Set by checkHighScore, and it decides whether saveProgress overwrites the stored high score.
   */
  private boolean highScore;
  private ImageView imageView;
  private TextView textView;
  private ViewGroup resultContainer;
  private Animation animation;
  boolean allowBackPress;

  private static final Locale numberLocale = Locale.US;

  /**
   * Parallel arrays indexed by challengeId - 1, so challenge 1 uses index 0.
   */
  private static final int[] darkColors = new int[] { R.color.challenge1_dark, R.color.challenge2_dark };
  private static final int[] lightColors = new int[] { R.color.challenge1_light, R.color.challenge2_light };
  private static final int[] backgroundDrawables = new int[] { R.drawable.bottom_background_ch1, R.drawable.bottom_background_ch2 };
  private static final int[] selectorColors = new int[] { R.color.challenge1_light_selector, R.color.challenge2_light_selector };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.challenge_result_layout);

    // On a fresh start the values come from the launching intent. On recreation they come from
    // the saved bundle, which also carries allowBackPress; the entry animation runs either way
    // and allows back presses when it ends.
    if (savedInstanceState == null) {
      Bundle b = getIntent().getExtras();
      // Missing extras read as 0, so a missing score can never count as a high score.
      score = b.getLong("score");
      challengeId = b.getInt("challenge");
      maxStreak = b.getInt("maxStreak");
    } else {
      restoreState(savedInstanceState);
    }
    startEntryAnimation();

    Log.d("Challenge Result", "Challenge: " + challengeId);
    Log.d("Challenge Result", "Score: " + score);
    // On recreation the stored record already equals this score, and because the test uses <=,
    // highScore comes out true again.
    checkHighScore();
    saveProgress();
    setupButtons();
    showStats();
    submitLeaderboardScore();
  }

  private void startEntryAnimation() {
    resultContainer = (ViewGroup) findViewById(R.id.challenge_result_container);
    animation = AnimationUtils.loadAnimation(this, R.anim.challenge_result_bounce_in);
    animation.setAnimationListener(new AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        allowBackPress = true;
      }

    });
    resultContainer.startAnimation(animation);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Every field that onCreate and the exit logic depend on is saved here so that restoreState
    // can rebuild them.
    super.onSaveInstanceState(outState);
    outState.putLong("score", score);
    outState.putInt("challenge", challengeId);
    outState.putBoolean("highScore", highScore);
    outState.putInt("maxStreak", maxStreak);
    outState.putBoolean("allowBackPress", allowBackPress);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // onCreate has already applied the same bundle through restoreState, so this call reapplies
    // identical values.
    restoreState(savedInstanceState);
    super.onRestoreInstanceState(savedInstanceState);
  }

  private void restoreState(Bundle b) {
    score = b.getLong("score");
    challengeId = b.getInt("challenge");
    highScore = b.getBoolean("highScore");
    maxStreak = b.getInt("maxStreak");
    allowBackPress = b.getBoolean("allowBackPress");
  }

  /**
   * With a stored 800, a score of 800 or more counts as a high score. A score of 0 never does,
   * even when nothing is stored.
   */
  private void checkHighScore() {
    SharedPreferences recordKeeper = this.getSharedPreferences("taxonomyRecord", Context.MODE_PRIVATE);
    long highscore = recordKeeper.getLong("challenge" + challengeId + "_highscore", 0);
    if (highscore <= this.score && score != 0) {
      this.highScore = true;
      Log.d("UpdateSwitch", "High Score");
    } else {
      this.highScore = false;
      Log.d("UpdateSwitch", "No High Score");
    }
  }

  /**
   * The streak is written only when it is strictly longer than the stored one, and the score only
   * when highScore is set. commit writes synchronously before onCreate continues.
   */
  private void saveProgress() {
    SharedPreferences recordKeeper = this.getSharedPreferences("taxonomyRecord", Context.MODE_PRIVATE);
    int longestStreak = recordKeeper.getInt(
        "challenge" + challengeId + "_longest_streak", 0);
    Editor editor = recordKeeper.edit();
    if (longestStreak < maxStreak)
      editor.putInt("challenge" + challengeId + "_longest_streak",
          maxStreak);
    if (highScore) {
      editor.putLong("challenge" + challengeId + "_highscore", score);
    }
    editor.commit();
  }

  private void showStats() {
    textView = (TextView) findViewById(R.id.score_value);
    // Both values use US grouping, so 1500 shows as "1,500".
    textView.setText(NumberFormat.getNumberInstance(numberLocale).format(score));
    textView = (TextView) findViewById(R.id.streak_value);
    textView.setText(NumberFormat.getNumberInstance(numberLocale).format(maxStreak));
  }

  private void setupButtons() {
    // challengeId must be 1 or 2 for the array lookups below, and 1 maps to index 0.
    int challenge = challengeId - 1;
    imageView = (ImageView) findViewById(R.id.bottom_background);
    imageView.setImageDrawable(getResources().getDrawable(backgroundDrawables[challenge]));

    textView = (TextView) findViewById(R.id.play_again_label);
    QuizUtil.setPressedBackground(textView, getResources().getColor(R.color.white),
        getResources().getColor(selectorColors[challenge]));
    textView.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        exitWithAnimation(true);
      }

    });
    textView = (TextView) findViewById(R.id.exit_label);
    QuizUtil.setPressedBackground(textView, getResources().getColor(R.color.white),
        getResources().getColor(selectorColors[challenge]));
    textView.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        exitWithAnimation(false);
      }

    });

    // Choose the category for the colors of the text and background:
    imageView = (ImageView) findViewById(R.id.challenge_result_triangle);
    imageView.setColorFilter(getResources().getColor(darkColors[challenge]), Mode.MULTIPLY);
    textView = (TextView) findViewById(R.id.challenge_result_completion);
    textView.setBackgroundColor(getResources().getColor(lightColors[challenge]));
  }

  @Override
  public void onBackPressed() {
    if (allowBackPress) {
      exitWithAnimation(false);
    }
  }

  /**
   * Clearing allowBackPress first means a back press during the exit animation is ignored.
   */
  void exitWithAnimation(final boolean reattempt) {
    allowBackPress = false;
    animation = AnimationUtils.loadAnimation(this, R.anim.challenge_result_exit);
    // Tension 1 gives a stronger backward pull than the 0.5 used on the selection screen.
    animation.setInterpolator(new AnticipateInterpolator(1));
    animation.setAnimationListener(new AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        Intent i = null;
        // A retry starts the activity that matches challengeId. Exiting goes to MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing MainActivity in the
        // task.
        if (reattempt) {
          switch (challengeId) {
            case 1:
              i = new Intent(ChallengeResultActivity.this, Challenge1Activity.class);
              break;
            case 2:
              i = new Intent(ChallengeResultActivity.this, Challenge2Activity.class);
              break;
          }
        } else {
          i = new Intent(ChallengeResultActivity.this, MainActivity.class);
          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(i);
        finish();
      }

    });
    findViewById(R.id.challenge_result_container).startAnimation(animation);
  }

  @Override
  public void onSignInFailed() {}

  @Override
  public void onSignInSucceeded() {
    // Once signed in, pending achievements are sent and this result's score is submitted directly
    // rather than queued.
    flushPendingUnlocks();
    submitLeaderboardScore();
  }

  private void flushPendingUnlocks() {
    if (isSignedIn()) {
      java.util.Iterator<String> iter = TaxonomyApplication.getPendingAchievements().iterator();
      while (iter.hasNext()) {
        getGamesClient().unlockAchievement(iter.next());
        iter.remove();
      }
    }
  }

  /**
   * Challenge 1 reports to the identification leaderboard and challenge 2 to the classification
   * leaderboard. Any other id reports nothing.
   */
  private void submitLeaderboardScore() {
    switch (challengeId) {
      case 1:
        reportScore(getString(R.string.leaderboard_identification));
        break;
      case 2:
        reportScore(getString(R.string.leaderboard_classification));
        break;
    }
  }

  /**
   * When isSignedIn() is false, the score is queued in the state map under the leaderboard id. Only the
   * best one is kept: a lower score never replaces a queued higher one.
   */
  private void reportScore(String id) {
    if (isSignedIn()) {
      getGamesClient().submitScore(id, score);
    } else {
      Long lastScore = TaxonomyApplication.getStateMap().get(id);
      // If 900 is queued, a new 700 leaves 900 in place, while a new 900 replaces it because the
      // test is <=.
      if (lastScore == null || lastScore <= score) {
        TaxonomyApplication.getStateMap().put(id, score);
      }
    }
  }

}
