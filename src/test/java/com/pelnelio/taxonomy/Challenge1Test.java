/*
 * Robolectric tests that reach the first challenge through the challenge list, then play it with a
 * hand-driven CountDownTimer and inline background tasks. Helpers read displayed texts, pull the
 * private current animal by reflection and press the right or a wrong choice, while idle runs the
 * paused main looper forward so animations and posted delays happen. The tests cover a full run to
 * the result screen, a timeout followed by the quit dialog, and pausing between items.
 */
package com.pelnelio.taxonomy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.pelnelio.taxonomy.model.Animal;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealViewAnimator.class)
public class Challenge1Test {
  /**
   * Button ids indexed by classification id: answer presses B[r] for the current class r, so the
   * order must match the classes.
   */
  static final int[] B = Challenge1Activity.choiceButtonIds;

  @Before
  public void fakeTimer() {
    // With the real timer off, the shadow timer does not run by itself and tests drive it with
    // invokeTick and invokeFinish; AsyncTask work runs inline on the calling thread.
    System.setProperty("robolectric.useRealCountDownTimer", "false");
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  @After
  public void realTimer() {
    System.clearProperty("robolectric.useRealCountDownTimer");
  }

  static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  static String text(Challenge1Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  static String shown(Challenge1Activity a, int id) {
    return ((TextView) ((TextSwitcher) a.findViewById(id)).getCurrentView()).getText().toString();
  }

  static Animal current(Challenge1Activity a) throws Exception {
    Field f = Challenge1Activity.class.getDeclaredField("currentAnimal");
    f.setAccessible(true);
    return (Animal) f.get(a);
  }

  static ShadowCountDownTimer timer(Challenge1Activity a) {
    return Shadow.extract(a.countDownTimer);
  }

  /**
   * A wrong press uses the next class round five, e.g. r = 4 presses B[0], always another class.
   */
  static void answer(Challenge1Activity a, boolean right) throws Exception {
    int r = current(a).getClassificationId();
    a.findViewById(B[right ? r : (r + 1) % 5]).performClick();
  }

  static ActivityController<Challenge1Activity> open() {
    // Two stars on all twelve level 0 stages unlock the first challenge; the list's intro and
    // outro each need their idle before the started intent appears.
    for (int s = 1; s <= 12; s++) TaxonomyApplication.getProgressStore().updateAchievement(0, s, 2);
    ChallengeActivity l = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
    idle(2000);
    l.findViewById(R.id.challenge1_parent).performClick();
    idle(2000);
    Intent i = shadowOf(l).getNextStartedActivity();
    return Robolectric.buildActivity(Challenge1Activity.class, i);
  }

  static Challenge1Activity start() {
    Challenge1Activity a = open().setup().get();
    idle(3000);
    return a;
  }

  @Test
  public void runScoresStreaksLivesToResult() throws Exception {
    ActivityController<Challenge1Activity> c = open().create();
    Challenge1Activity a = c.get();
    // Right after create the list holds 40 ids; after resume and idling the generated list is
    // longer, duplicate-free and sets totalItems.
    assertEquals(40, a.animalIds.size());
    c.start().postCreate(null).resume().visible();
    idle(3000);
    assertTrue(a.isIdListGenerated);
    assertTrue(a.animalIds.size() > 40);
    assertEquals(a.animalIds.size(), a.totalItems);
    assertEquals(a.animalIds.size(), new HashSet<Object>(a.animalIds).size());

    assertEquals(current(a).getName(), shown(a, R.id.common_name));
    assertEquals(current(a).getScientificName(), shown(a, R.id.scientific_name));
    // The timer starts at 19999 ms; a tick with 18400 ms left shows 19 seconds and sets the ring
    // to the raw milliseconds.
    assertEquals(19999, timer(a).getMillisInFuture());
    timer(a).invokeTick(18400);
    assertEquals("19", text(a, R.id.challenge_progress_text));
    assertEquals(18400, ((ProgressBar) a.findViewById(R.id.challenge_progress_ring)).getProgress());

    // Answered with 18400 ms left this scores 20; the next right answer at 3500 ms with streak 2
    // adds 18, giving 38.
    answer(a, true);
    assertEquals("20", text(a, R.id.challenge_score));
    assertEquals("1", text(a, R.id.challenge_streak_value));
    idle(3500);
    timer(a).invokeTick(3500);
    answer(a, true);
    assertEquals("38", text(a, R.id.challenge_score));
    assertEquals("2", text(a, R.id.challenge_streak_value));
    idle(3500);

    // Saved before answering because the current animal changes; 1500 ms later the right class's
    // head ring is marked correct.
    int r = current(a).getClassificationId();
    answer(a, false);
    assertEquals("0", text(a, R.id.challenge_streak_value));
    assertEquals("4", text(a, R.id.challenge_lives_value));
    idle(1500);
    ImageView head = a.findViewById(B[r]).findViewById(R.id.q_head_ring);
    assertEquals(R.drawable.animal_circle_button_correct, shadowOf(head.getDrawable()).getCreatedFromResId());
    idle(2500);

    // Lives go from 4 back to 5 at the tenth straight right answer, with a toast, and still read 5
    // after the twentieth, so they rise no higher.
    for (int i = 1; i <= 20; i++) {
      answer(a, true);
      idle(3500);
      if (i == 10) {
        assertEquals("5", text(a, R.id.challenge_lives_value));
        assertEquals(a.getString(R.string.life_toast), ShadowToast.getTextOfLatestToast());
      }
    }
    assertEquals("5", text(a, R.id.challenge_lives_value));
    String score = text(a, R.id.challenge_score);

    // Five misses empty the five lives; after the outro the result is started for result with
    // challenge 1, the streak of 20 and the score, shown on screen with US grouping commas.
    for (int i = 0; i < 5; i++) {
      answer(a, false);
      idle(3500);
    }
    idle(3000);
    Intent res = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(ChallengeResultActivity.class.getName(), res.getComponent().getClassName());
    assertEquals(1, res.getIntExtra("challenge", 0));
    assertEquals(20, res.getIntExtra("maxStreak", 0));
    assertEquals(score, String.format(java.util.Locale.US, "%,d", res.getLongExtra("score", -1)));
  }

  @Test
  public void timeUpCostsLifeThenBackQuitsToList() throws Exception {
    Challenge1Activity a = start();
    int r = current(a).getClassificationId();
    // Time running out acts like a wrong answer: answering stops, a life goes, the right button is
    // marked, and within 4 s a new item runs with a restarted timer.
    timer(a).invokeFinish();
    assertFalse(a.awaitingAnswer);
    assertEquals("4", text(a, R.id.challenge_lives_value));
    idle(1500);
    ImageView head = a.findViewById(B[r]).findViewById(R.id.q_head_ring);
    assertEquals(R.drawable.animal_circle_button_correct, shadowOf(head.getDrawable()).getCreatedFromResId());
    idle(2500);
    assertTrue(a.awaitingAnswer);
    assertTrue(timer(a).hasStarted());
    assertEquals(current(a).getName(), shown(a, R.id.common_name));

    // The first back press opens the quit dialog; its negative button dismisses it with play going
    // on, the positive one plays the outro, opens the list and finishes.
    a.onBackPressed();
    AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle(500);
    assertFalse(d.isShowing());
    assertTrue(a.awaitingAnswer);
    a.onBackPressed();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(3000);
    assertEquals(ChallengeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    assertTrue(a.isFinishing());
  }

  @Test
  public void pauseStopsAfterItemAndResumeGivesFresh20s() throws Exception {
    Challenge1Activity a = start();
    // Pause pressed mid-item lets that item finish normally; only after it do answering, clicks
    // and the timer stop. The second press resumes with a full 19999 ms and a shown name.
    a.findViewById(R.id.pause_button).performClick();
    assertTrue(a.awaitingAnswer);
    assertTrue(timer(a).hasStarted());
    timer(a).invokeTick(9000);
    answer(a, true);
    idle(4000);
    assertFalse(a.awaitingAnswer);
    assertFalse(a.findViewById(B[0]).isClickable());
    assertFalse(timer(a).hasStarted());

    a.findViewById(R.id.pause_button).performClick();
    idle(100);
    assertTrue(a.awaitingAnswer);
    assertTrue(a.findViewById(B[0]).isClickable());
    assertTrue(timer(a).hasStarted());
    assertEquals(19999, timer(a).getMillisInFuture());
    assertEquals(current(a).getName(), shown(a, R.id.common_name));
  }
}
