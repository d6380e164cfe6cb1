/*
 * Robolectric tests that open the second challenge from the list and play it with a hand-driven
 * timer and inline background tasks. Each item names a class and offers four animals: check
 * asserts the prompt and choices and returns the index of the single right one, and marked asserts
 * the icon and colour left on a choice after an answer. Private fields are read by reflection and
 * idle runs the paused main looper forward. The tests follow a full run to the result, a timeout,
 * and pausing plus the quit dialog.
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
import android.widget.TextView;

import com.pelnelio.taxonomy.model.Animal;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealViewAnimator.class)
public class Challenge2Test {
  /**
   * Four choice view ids, in the same order as the private animalList, so C[i] shows choice(a, i).
   */
  static final int[] C = Challenge2Activity.choiceViewIds;
  /**
   * Indexed by classification id; resource names are built as prefix plus entry, e.g. class 1 with
   * q_ic_green_ gives q_ic_green_bird.
   */
  static final String[] K = {"amphibian", "bird", "fish", "mammal", "reptile"};

  @Before
  public void fakeTimer() {
    System.setProperty("robolectric.useRealCountDownTimer", "false");
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  static String text(Challenge2Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  static Object get(Challenge2Activity a, String name) throws Exception {
    Field f = Challenge2Activity.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(a);
  }

  static int cls(Challenge2Activity a) throws Exception {
    return ((Animal) get(a, "currentAnimal")).getClassificationId();
  }

  static Animal choice(Challenge2Activity a, int i) throws Exception {
    return (Animal) ((List<?>) get(a, "animalList")).get(i);
  }

  static ShadowCountDownTimer timer(Challenge2Activity a) {
    return Shadow.extract(a.countDownTimer);
  }

  /**
   * getIdentifier returns 0 when no resource matches, and that 0 would then be compared against
   * the created resource id.
   */
  static int res(Challenge2Activity a, String kind, int cls) {
    return a.getResources().getIdentifier(kind + K[cls], "drawable", a.getPackageName());
  }

  /**
   * A right mark is the green class icon with correct_light text, a wrong one red with
   * incorrect_light; cls picks which class's icon is expected.
   */
  static void marked(Challenge2Activity a, int i, boolean green, int cls) {
    ImageView v = a.findViewById(C[i]).findViewById(R.id.classification_icon);
    assertEquals(res(a, green ? "q_ic_green_" : "q_ic_red_", cls), shadowOf(v.getDrawable()).getCreatedFromResId());
    TextView n = a.findViewById(C[i]).findViewById(R.id.common_name);
    assertEquals(a.getResources().getColor(green ? R.color.correct_light : R.color.incorrect_light), n.getCurrentTextColor());
  }

  /**
   * Collects the common names of the ids the store lists for a difficulty, used as the allowed
   * distractor pools.
   */
  static Set<String> names(String difficulty) {
    Set<String> s = new HashSet<>();
    for (Object id : TaxonomyApplication.getProgressStore().getChallengeAnimalIds(difficulty))
      s.add(TaxonomyApplication.getProgressStore().getAnimal((Integer) id).getName());
    return s;
  }

  // Checks the item shown; distractors must be in pool, else go to seen. Returns the right choice.
  static int check(Challenge2Activity a, Set<String> pool, Set<String> seen) throws Exception {
    TextView item = a.findViewById(R.id.challenge2_animal_item);
    int k = cls(a);
    assertTrue(item.isShown());
    assertTrue(a.answerEnabled);
    // The prompt is the class's string resource, with the dark icon of that class as its left
    // drawable.
    assertEquals(a.getString(a.getResources().getIdentifier(K[k], "string", a.getPackageName())), item.getText().toString());
    assertEquals(res(a, "q_ic_dark_", k), shadowOf(item.getCompoundDrawables()[0]).getCreatedFromResId());
    int right = -1;
    for (int i = 0; i < 4; i++) {
      Animal x = choice(a, i);
      TextView n = a.findViewById(C[i]).findViewById(R.id.common_name);
      assertTrue(n.isShown());
      assertEquals(x.getName(), n.getText().toString());
      assertEquals(x.getScientificName(), ((TextView) a.findViewById(C[i]).findViewById(R.id.scientific_name)).getText().toString());
      // Exactly one choice may match the class: a second match fails here and no match fails at
      // the end.
      if (x.getClassificationId() == k) {
        assertEquals(-1, right);
        right = i;
      } else if (pool != null) {
        assertTrue(x.getName(), pool.contains(x.getName()));
      } else {
        seen.add(x.getName());
      }
    }
    assertTrue(right >= 0);
    return right;
  }

  static ActivityController<Challenge2Activity> open() {
    // Two stars on all 36 level 1 stages unlock the second challenge.
    for (int s = 1; s <= 36; s++) TaxonomyApplication.getProgressStore().updateAchievement(1, s, 2);
    ChallengeActivity l = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
    idle(2000);
    l.findViewById(R.id.challenge2_parent).performClick();
    idle(2000);
    return Robolectric.buildActivity(Challenge2Activity.class, shadowOf(l).getNextStartedActivity());
  }

  static Challenge2Activity start() {
    Challenge2Activity a = open().setup().get();
    idle(3000);
    return a;
  }

  @Test
  public void runWithRightAndWrongPicksToResult() throws Exception {
    ActivityController<Challenge2Activity> c = open().create();
    Challenge2Activity a = c.get();
    // 50 ids after create; once generation runs on resume there are 250 distinct ones and
    // totalItems is 250.
    assertEquals(50, a.animalIdList.size());
    c.start().postCreate(null).resume().visible();
    idle(3000);
    assertTrue(a.idListGenerated);
    assertEquals(250, a.totalItems);
    assertEquals(250, new HashSet<Object>(a.animalIdList).size());
    Set<String> easy = names("EASY"), medium = names("MEDIUM"), seen = new HashSet<>();

    int r = check(a, easy, seen);
    int k = cls(a);
    assertTrue(timer(a).hasStarted());
    // With 16500 ms left the display reads 17 and a right pick scores 18; the next, at 8500 ms
    // with streak 2, adds 21 for 39.
    timer(a).invokeTick(16500);
    assertEquals("17", text(a, R.id.challenge_progress_text));
    assertEquals(16500, ((ProgressBar) a.findViewById(R.id.challenge_progress_ring)).getProgress());
    a.findViewById(C[r]).performClick();
    assertEquals("18", text(a, R.id.challenge_score));
    assertEquals("1", text(a, R.id.challenge_streak_value));
    marked(a, r, true, k);
    idle(3500);

    r = check(a, easy, seen);
    timer(a).invokeTick(8500);
    a.findViewById(C[r]).performClick();
    assertEquals("39", text(a, R.id.challenge_score));
    assertEquals("2", text(a, R.id.challenge_streak_value));
    idle(3500);

    r = check(a, easy, seen);
    k = cls(a);
    // The next choice round four is always another index, and its own class picks the red icon.
    // The red mark comes at once, the green mark on the right choice after 1500 ms.
    int w = (r + 1) % 4, wk = choice(a, w).getClassificationId();
    a.findViewById(C[w]).performClick();
    assertEquals("0", text(a, R.id.challenge_streak_value));
    assertEquals("4", text(a, R.id.challenge_lives_value));
    marked(a, w, false, wk);
    idle(1500);
    marked(a, r, true, k);
    idle(2500);

    // Items 3 to 24 draw distractors only from EASY names, 25 to 49 only from MEDIUM, and from 50
    // on they are collected; seen staying non-empty after removing both pools shows later items
    // use other animals.
    for (int i = 3; i < 55; i++) {
      a.findViewById(C[check(a, i < 25 ? easy : i < 50 ? medium : null, seen)]).performClick();
      idle(3500);
    }
    seen.removeAll(easy);
    seen.removeAll(medium);
    assertFalse(seen.isEmpty());
    // The lost life is back by now, and the 52 straight right answers after the miss become
    // maxStreak.
    assertEquals("5", text(a, R.id.challenge_lives_value));
    String score = text(a, R.id.challenge_score);
    // Five wrong picks empty the lives and end the run, leading after the outro to the result with
    // challenge 2.
    for (int i = 0; i < 5; i++) {
      a.findViewById(C[(check(a, null, seen) + 1) % 4]).performClick();
      idle(3500);
    }
    idle(3000);
    Intent res = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(ChallengeResultActivity.class.getName(), res.getComponent().getClassName());
    assertEquals(2, res.getIntExtra("challenge", 0));
    assertEquals(52, res.getIntExtra("maxStreak", 0));
    assertEquals(score, String.format(java.util.Locale.US, "%,d", res.getLongExtra("score", -1)));
  }

  @Test
  public void timeUpCostsLifeAndShowsRightOne() throws Exception {
    Challenge2Activity a = start();
    int r = check(a, null, new HashSet<>());
    int k = cls(a);
    // A timeout stops answering, costs a life, marks the right choice green after 1500 ms, and the
    // next item gets a fresh 20000 ms timer.
    timer(a).invokeFinish();
    assertFalse(a.answerEnabled);
    assertEquals("4", text(a, R.id.challenge_lives_value));
    idle(1500);
    marked(a, r, true, k);
    idle(2500);
    check(a, null, new HashSet<>());
    assertTrue(timer(a).hasStarted());
    assertEquals(20000, timer(a).getMillisInFuture());
  }

  @Test
  public void pauseAfterItemResumeAndQuitDialog() throws Exception {
    Challenge2Activity a = start();
    // Pause set during an item takes effect after it: the prompt hides, choices go unclickable and
    // the timer stops until the second press starts a new item.
    a.findViewById(R.id.pause_button).performClick();
    a.findViewById(C[check(a, null, new HashSet<>())]).performClick();
    idle(3500);
    assertFalse(a.answerEnabled);
    assertFalse(a.findViewById(R.id.challenge2_animal_item).isShown());
    assertFalse(a.findViewById(C[0]).isClickable());
    assertFalse(timer(a).hasStarted());
    a.findViewById(R.id.pause_button).performClick();
    idle(1000);
    check(a, null, new HashSet<>());
    assertTrue(timer(a).hasStarted());
    assertEquals(20000, timer(a).getMillisInFuture());

    // Negative dismisses the quit dialog with answering still on; positive plays the outro, starts
    // the list and finishes.
    a.onBackPressed();
    AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle(500);
    assertFalse(d.isShowing());
    assertTrue(a.answerEnabled);
    a.onBackPressed();
    ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(3000);
    assertEquals(ChallengeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    assertTrue(a.isFinishing());
  }
}
