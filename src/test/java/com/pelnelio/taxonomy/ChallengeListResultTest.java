/*
 * Robolectric tests for the challenge list, reached from the main menu, and for the challenge
 * result screen, started directly with extras. They check that challenges unlock by stage stars,
 * that records in the taxonomyRecord preferences are shown and kept as bests, and where each
 * button leads.
 */
package com.pelnelio.taxonomy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChallengeListResultTest {

  /**
   * Three seconds of looper time lets each screen's intro or outro animation finish.
   */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
  }

  static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  static String next(Activity a) {
    Intent i = shadowOf(a).getNextStartedActivity();
    // null when nothing was started, so a blocked click can be asserted.
    return i == null ? null : i.getComponent().getClassName();
  }

  static ChallengeActivity list() {
    MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    m.findViewById(R.id.main_challenge).performClick();
    idle();
    Intent i = shadowOf(m).getNextStartedActivity();
    ChallengeActivity a = Robolectric.buildActivity(ChallengeActivity.class, i).setup().get();
    idle();
    return a;
  }

  static void star(int level, int stages) {
    for (int s = 1; s <= stages; s++) TaxonomyApplication.getProgressStore().updateAchievement(level, s, 1);
  }

  @Test
  public void listUnlocksByStarsShowsRecordsAndOpensChallenge() {
    ChallengeActivity a = list();
    View c1 = a.findViewById(R.id.challenge1_parent), c2 = a.findViewById(R.id.challenge2_parent);
    // On fresh progress both entries are locked and show their requirement text; clicking a locked
    // entry starts nothing.
    assertEquals(View.GONE, c1.findViewById(R.id.challenge_unlocked).getVisibility());
    assertEquals(a.getString(R.string.challenge1_req), text(c1, R.id.challenge_req_text));
    assertEquals(a.getString(R.string.challenge2_req), text(c2, R.id.challenge_req_text));
    c1.performClick();
    idle();
    assertNull(next(a));

    // Eleven one-star level 0 stages still leave the first challenge locked; all twelve unlock it,
    // and all 36 of level 1 unlock the second.
    star(0, 11);
    c1 = list().findViewById(R.id.challenge1_parent);
    assertEquals(View.GONE, c1.findViewById(R.id.challenge_unlocked).getVisibility());

    star(0, 12);
    star(1, 36);
    SharedPreferences p = a.getSharedPreferences("taxonomyRecord", 0);
    // Records are written before the list is built so it reads them on creation; 12500 is shown
    // grouped as 12,500, and a challenge without records shows 0.
    p.edit().putLong("challenge2_highscore", 12500).putInt("challenge2_longest_streak", 7).commit();
    a = list();
    c1 = a.findViewById(R.id.challenge1_parent);
    c2 = a.findViewById(R.id.challenge2_parent);
    assertEquals(View.VISIBLE, c1.findViewById(R.id.challenge_unlocked).getVisibility());
    assertEquals(View.GONE, c1.findViewById(R.id.challenge_req_text).getVisibility());
    assertEquals("0", text(c1, R.id.challenge_best_score));
    assertEquals("0", text(c1, R.id.challenge_longest_streak));
    assertEquals(View.VISIBLE, c2.findViewById(R.id.challenge_unlocked).getVisibility());
    assertEquals("12,500", text(c2, R.id.challenge_best_score));
    assertEquals("7", text(c2, R.id.challenge_longest_streak));
    c2.performClick();
    idle();
    // Opening a challenge also finishes the list; back finishes it without starting anything.
    assertEquals(Challenge2Activity.class.getName(), next(a));
    assertTrue(a.isFinishing());

    a = list();
    a.findViewById(R.id.challenge1_parent).performClick();
    idle();
    assertEquals(Challenge1Activity.class.getName(), next(a));

    a = list();
    a.onBackPressed();
    idle();
    assertTrue(a.isFinishing());
    assertNull(next(a));
  }

  static ChallengeResultActivity result(long score, int streak) {
    Intent i = new Intent(RuntimeEnvironment.getApplication(), ChallengeResultActivity.class);
    // The extras match what a finished run sends: which challenge, the score as a long and the
    // longest streak.
    i.putExtra("challenge", 1).putExtra("score", score).putExtra("maxStreak", streak);
    ChallengeResultActivity a = Robolectric.buildActivity(ChallengeResultActivity.class, i).setup().get();
    idle();
    return a;
  }

  @Test
  public void resultShowsRunKeepsBestRecordsAndLeaves() {
    // The leaderboard string is the key for the score in the application's state map.
    String lb = RuntimeEnvironment.getApplication().getString(R.string.leaderboard_identification);
    SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("taxonomyRecord", 0);
    ChallengeResultActivity a = result(900, 4);
    assertEquals("900", text(a.getWindow().getDecorView(), R.id.score_value));
    assertEquals("4", text(a.getWindow().getDecorView(), R.id.streak_value));
    assertEquals(Long.valueOf(900), TaxonomyApplication.getStateMap().get(lb));

    // Each record is kept as its own maximum: 5000 replaces the high score while streak 3 leaves
    // 4, then 3400 leaves 5000 while streak 12 replaces 4.
    a = result(5000, 3);
    assertEquals("5,000", text(a.getWindow().getDecorView(), R.id.score_value));
    assertEquals(5000, p.getLong("challenge1_highscore", 0));
    assertEquals(4, p.getInt("challenge1_longest_streak", 0));
    // Play again starts the first challenge and finishes this screen; exit goes to the main menu.
    a.findViewById(R.id.play_again_label).performClick();
    idle();
    assertEquals(Challenge1Activity.class.getName(), next(a));
    assertTrue(a.isFinishing());

    a = result(3400, 12);
    assertEquals(5000, p.getLong("challenge1_highscore", 0));
    assertEquals(12, p.getInt("challenge1_longest_streak", 0));
    // The map value stays 5000 after the 3400 run, so a lower score does not replace it.
    assertEquals(Long.valueOf(5000), TaxonomyApplication.getStateMap().get(lb));
    a.findViewById(R.id.exit_label).performClick();
    idle();
    assertEquals(MainActivity.class.getName(), next(a));
  }
}
