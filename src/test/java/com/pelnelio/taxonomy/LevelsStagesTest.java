/*
 * Drives the level picker and the stage grid as a player would, and checks what each one shows for
 * a given state of progress. Progress is written straight into the app's progress store before an
 * activity is built. Moves between screens are checked by reading the intent the previous activity
 * started and building the next activity from that intent. Clicks and swipes are followed by idle
 * so that posted delays and animations complete. The stage grid is a pager of twelve-cell pages,
 * and cell finds a page by its horizontal offset rather than by its child index.
 */
package com.pelnelio.taxonomy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.pelnelio.taxonomy.data.manager.DataManager;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsStagesTest {
  /**
   * View ids of the four level rows, indexed by level number 0 to 3.
   */
  static final int[] LEVELS = {R.id.level0_parent, R.id.level1_parent, R.id.level2_parent, R.id.level3_parent};

  /**
   * Cell ids on one stage page; stage n of a page is CELLS[n - 1].
   */
  static final int[] CELLS = {R.id.stage_1, R.id.stage_2, R.id.stage_3, R.id.stage_4, R.id.stage_5, R.id.stage_6,
      R.id.stage_7, R.id.stage_8, R.id.stage_9, R.id.stage_10, R.id.stage_11, R.id.stage_12};

  static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); }

  static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

  /**
   * A level counts as open when its row shows the unlocked view.
   */
  static boolean open(Activity a, int level) {
    return a.findViewById(LEVELS[level]).findViewById(R.id.level_unlocked).getVisibility() == View.VISIBLE;
  }

  /**
   * Asserts that the intent targets c before building it, so a wrong screen fails here instead of
   * with a cast error.
   */
  static <T extends Activity> T follow(Activity from, Class<T> c) {
    Intent i = shadowOf(from).getNextStartedActivity();
    assertEquals(c.getName(), i.getComponent().getClassName());
    T a = Robolectric.buildActivity(c, i).setup().get();
    idle();
    return a;
  }

  static LevelsActivity levels() {
    LevelsActivity a = Robolectric.buildActivity(LevelsActivity.class).setup().get();
    idle();
    return a;
  }

  /**
   * Child order need not match page order, so the page is worked out from the left edge: with a
   * width of 1080, a child at left 1080 is page 1. Throws if that page is not laid out.
   */
  static View cell(StagesActivity a, int page, int n) {
    for (int i = 0; i < a.pager.getChildCount(); i++) {
      View p = a.pager.getChildAt(i);
      if (p.getLeft() / a.pager.getWidth() == page) return p.findViewById(CELLS[n - 1]);
    }
    throw new AssertionError("no page " + page);
  }

  /**
   * Sends a down, ten evenly spaced moves 20 ms apart and an up at 220 ms, then idles so the pager
   * settles; moving from 0.9 to 0.1 of the width pages forward, and the reverse pages back.
   */
  static void swipe(View v, float fromX, float toX) {
    long t = SystemClock.uptimeMillis();
    float y = v.getHeight() / 2f;
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
    for (int s = 1; s <= 10; s++)
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * s / 10, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, y, 0));
    idle();
  }

  @Test
  public void classicShowsLevelsOnNewGameAndOpensFirstLevel() {
    MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    m.findViewById(R.id.main_classic).performClick();
    idle();
    LevelsActivity lv = follow(m, LevelsActivity.class);
    // A new game has none of the 360 stars, and only level 0 is open.
    assertEquals("0/360", text(lv.getWindow().getDecorView(), R.id.levels_star_grand_total));
    assertTrue(open(lv, 0));
    for (int l = 1; l < 4; l++) assertFalse(open(lv, l));
    // Clicking a locked level starts nothing.
    lv.findViewById(R.id.level1_parent).performClick();
    idle();
    assertNull(shadowOf(lv).getNextStartedActivity());
    lv.findViewById(R.id.level0_parent).performClick();
    idle();
    // Opening a level finishes the levels screen, so going back from the grid must start it again.
    assertTrue(lv.isFinishing());
    StagesActivity st = follow(lv, StagesActivity.class);
    // With only stage 1 unlocked, the grid has one page and stage 2 has no unlocked view.
    assertEquals(1, st.pager.getAdapter().getCount());
    assertNotNull(cell(st, 0, 1).findViewById(R.id.stage_unlocked));
    assertNull(cell(st, 0, 2).findViewById(R.id.stage_unlocked));

    // A levels screen built on its own finishes on back and starts nothing, while the menu built
    // earlier stays alive.
    LevelsActivity back = levels();
    back.onBackPressed();
    idle();
    assertTrue(back.isFinishing());
    assertNull(shadowOf(back).getNextStartedActivity());
    assertFalse(m.isFinishing());
  }

  @Test
  public void unlockRule() {
    DataManager d = TaxonomyApplication.getProgressStore();
    // Three stars on each of stages 1 to 10 of level 0 makes 30 stars.
    for (int s = 1; s <= 10; s++) d.updateAchievement(0, s, 3);
    LevelsActivity a = levels();
    // 30 stars open level 1 but not level 2, whose requirement text gives two ways in: 90 stars in
    // total, or any star on its first stage.
    assertEquals("30/360", text(a.getWindow().getDecorView(), R.id.levels_star_grand_total));
    assertTrue(open(a, 1));
    assertFalse(open(a, 2));
    assertEquals("90 stars or a star on its first stage", text(a.findViewById(LEVELS[2]), R.id.level_req_text));
    View l0 = a.findViewById(LEVELS[0]);
    // Level 0 offers 36 stars, 3 on each of 12 stages; the bar shows 10 of its 12 stages with
    // stars.
    assertEquals("30/36", text(l0, R.id.level_star_total));
    ProgressBar bar = (ProgressBar) l0.findViewById(R.id.level_progress);
    assertEquals(10, bar.getProgress());
    assertEquals(12, bar.getMax());

    // One star on level 2 stage 1 opens level 2 by the second rule with only 31 stars in total,
    // while level 3 stays shut; levels 1 to 3 offer 108 each, so 36 + 3 × 108 = 360.
    d.updateAchievement(2, 1, 1);
    a = levels();
    assertTrue(open(a, 2));
    assertFalse(open(a, 3));
    assertEquals("1/108", text(a.findViewById(LEVELS[2]), R.id.level_star_total));
  }

  @Test
  public void stagesGridPagesLocksAndStars() {
    DataManager d = TaxonomyApplication.getProgressStore();
    // Level 1 gets two stars on stage 1, an unlocked stage 2 with no stars, and an unlocked stage
    // 13 with three stars; stage 3 stays locked.
    d.updateAchievement(1, 1, 2);
    d.updateLockStatus(1, 2, 1);
    d.updateLockStatus(1, 13, 1);
    d.updateAchievement(1, 13, 3);
    LevelsActivity lv = levels();
    lv.findViewById(R.id.level1_parent).performClick();
    idle();
    StagesActivity st = follow(lv, StagesActivity.class);
    assertEquals(3, st.pager.getAdapter().getCount());
    // 2 stars on stage 1 plus 3 on stage 13 make 5 of 108.
    assertEquals("5/108", text(st.getWindow().getDecorView(), R.id.level_star_total));
    View c1 = cell(st, 0, 1).findViewById(R.id.stage_unlocked);
    assertEquals(View.VISIBLE, c1.findViewById(R.id.stage_star_2).getVisibility());
    assertNotEquals(View.VISIBLE, c1.findViewById(R.id.stage_star_3).getVisibility());
    View c2 = cell(st, 0, 2).findViewById(R.id.stage_unlocked);
    assertNotEquals(View.VISIBLE, c2.findViewById(R.id.stage_star_1).getVisibility());
    // A locked cell has no unlocked view, and tapping it or its last child must start nothing.
    ViewGroup c3 = (ViewGroup) cell(st, 0, 3);
    assertNull(c3.findViewById(R.id.stage_unlocked));
    c3.performClick();
    c3.getChildAt(c3.getChildCount() - 1).performClick();
    idle();
    assertNull(shadowOf(st).getNextStartedActivity());

    // Swiping forward reaches page 1, where the first cell is stage 13 because 12 stages fit on a
    // page; the page indicators switch to match.
    swipe(st.pager, st.pager.getWidth() * 0.9f, st.pager.getWidth() * 0.1f);
    assertEquals(1, st.pager.getCurrentItem());
    assertEquals(View.VISIBLE, st.findViewById(R.id.indicator1).getVisibility());
    assertEquals(View.INVISIBLE, st.findViewById(R.id.indicator0).getVisibility());
    View c13 = cell(st, 1, 1).findViewById(R.id.stage_unlocked);
    assertEquals("13", text(c13, R.id.unlocked_stage_number));
    assertEquals(View.VISIBLE, c13.findViewById(R.id.stage_star_3).getVisibility());
    swipe(st.pager, st.pager.getWidth() * 0.9f, st.pager.getWidth() * 0.1f);
    assertEquals(View.VISIBLE, st.findViewById(R.id.indicator2).getVisibility());
    // Two backward swipes from page 2 return to page 0.
    swipe(st.pager, st.pager.getWidth() * 0.1f, st.pager.getWidth() * 0.9f);
    swipe(st.pager, st.pager.getWidth() * 0.1f, st.pager.getWidth() * 0.9f);
    assertEquals(0, st.pager.getCurrentItem());
    assertEquals(View.VISIBLE, st.findViewById(R.id.indicator0).getVisibility());

    // Tapping an unlocked cell starts the question screen with the level, the stage number and
    // that stage's current stars.
    cell(st, 0, 1).findViewById(R.id.stage_unlocked).performClick();
    idle();
    Intent q = shadowOf(st).getNextStartedActivity();
    assertEquals(QuestionActivity.class.getName(), q.getComponent().getClassName());
    assertEquals(1, q.getIntExtra("level", -1));
    assertEquals(1, q.getIntExtra("stageNumber", -1));
    assertEquals(2, q.getIntExtra("stageAchievement", -1));

    // A second grid built from the intent the levels screen sent returns to the levels screen on
    // back and finishes.
    StagesActivity again = Robolectric.buildActivity(StagesActivity.class, st.getIntent()).setup().get();
    idle();
    again.onBackPressed();
    idle();
    assertTrue(again.isFinishing());
    assertEquals(LevelsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void backIgnoredDuringIntro() {
    // The controller stops at resume without visible(), unlike setup(), and back at this point is
    // expected to be ignored, as during the intro.
    Intent in = new Intent().putExtra("level", 0).putExtra("fromLevels", true);
    StagesActivity st = Robolectric.buildActivity(StagesActivity.class, in).create().start().postCreate(null).resume().get();
    st.onBackPressed();
    idle();
    assertFalse(st.isFinishing());
    assertNull(shadowOf(st).getNextStartedActivity());
  }
}
