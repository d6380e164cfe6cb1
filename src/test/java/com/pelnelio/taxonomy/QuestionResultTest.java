/*
 * Plays stage 1 of level 0 through the question screen, then checks the result screen and the
 * stored progress that the stage leaves behind. For each question the test finds the shown animal
 * in the store by name and taps either its own class button or the next one along, so a chosen
 * number of answers are wrong. Timed idles match the screen's delays: 500 ms to colour the tapped
 * head, 800 ms more to reveal the right one, and 4000 ms before the next question.
 */
package com.pelnelio.taxonomy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.pelnelio.taxonomy.data.manager.DataManager;
import com.pelnelio.taxonomy.model.Animal;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealViewAnimator.class)
public class QuestionResultTest {
  /**
   * Head drawables for the five classes, indexed like the buttons in
   * QuestionActivity.animalButtonIds.
   */
  static final int[] GREEN = {R.drawable.q_ic_green_amphibian, R.drawable.q_ic_green_bird, R.drawable.q_ic_green_fish,
      R.drawable.q_ic_green_mammal, R.drawable.q_ic_green_reptile};
  static final int[] RED = {R.drawable.q_ic_red_amphibian, R.drawable.q_ic_red_bird, R.drawable.q_ic_red_fish,
      R.drawable.q_ic_red_mammal, R.drawable.q_ic_red_reptile};

  static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

  static DataManager store() { return TaxonomyApplication.getProgressStore(); }

  /**
   * A TextSwitcher holds two views, so the one on screen is read.
   */
  static String text(Activity a, int id) {
    View v = a.findViewById(id);
    if (v instanceof TextSwitcher) v = ((TextSwitcher) v).getCurrentView();
    return ((TextView) v).getText().toString();
  }

  /**
   * Returns the drawable resource the button's head image was created from, for comparison with
   * GREEN and RED.
   */
  static int head(Activity a, int b) {
    View v = a.findViewById(QuestionActivity.animalButtonIds[b]).findViewById(R.id.q_head_image);
    return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
  }

  static StagesActivity stages() {
    // Sets fromLevels as the levels screen does; 3000 ms lets the grid finish its intro before a
    // cell is tapped.
    Intent in = new Intent().putExtra("level", 0).putExtra("fromLevels", true);
    StagesActivity st = Robolectric.buildActivity(StagesActivity.class, in).setup().get();
    idle(3000);
    return st;
  }

  static QuestionActivity stageOne() {
    StagesActivity st = stages();
    // In these tests no stage past the first page is unlocked, so child 0 of the pager is page 0.
    st.pager.getChildAt(0).findViewById(R.id.stage_1).findViewById(R.id.stage_unlocked).performClick();
    idle(3000);
    Intent q = shadowOf(st).getNextStartedActivity();
    assertEquals(QuestionActivity.class.getName(), q.getComponent().getClassName());
    QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class, q).setup().get();
    idle(5000);
    return a;
  }

  /**
   * Answers every animal of level 0 stage 1, getting the first wrong ones wrong, and returns the
   * intent that started ResultActivity.
   */
  static Intent play(QuestionActivity a, int wrong) {
    int n = store().getStageAnimals(0, 1).size();
    for (int i = 0; i < n; i++) {
      assertEquals((i + 1) + "/" + n, text(a, R.id.nav_current_item));
      String name = text(a, R.id.common_name);
      Animal an = null;
      for (Object o : store().getStageAnimals(0, 1)) if (((Animal) o).getName().equals(name)) an = (Animal) o;
      assertNotNull(name, an);
      assertEquals(an.getScientificName(), text(a, R.id.scientific_name));
      // A wrong pick is the next class round the five: with right = 4, pick = (4 + 1) % 5 = 0,
      // which never equals right.
      int right = an.getClassificationId(), pick = i < wrong ? (right + 1) % 5 : right;
      a.findViewById(QuestionActivity.animalButtonIds[pick]).performClick();
      idle(500);
      // The tapped head turns green when right and red when wrong; on a wrong pick the right head
      // turns green 800 ms later.
      assertEquals((pick == right ? GREEN : RED)[pick], head(a, pick));
      if (pick != right) {
        idle(800);
        assertEquals(GREEN[right], head(a, right));
      }
      idle(4000);
    }
    // The result screen is started for a result, so its answer comes back to the question screen.
    Intent r = shadowOf(a).getNextStartedActivityForResult().intent;
    assertEquals(ResultActivity.class.getName(), r.getComponent().getClassName());
    // The stage has 10 animals, so correctItems is 10 minus wrong.
    assertEquals(n - wrong, r.getIntExtra("correctItems", -1));
    return r;
  }

  static boolean star(Activity a, int id) {
    return a.findViewById(id).findViewById(R.id.star).getVisibility() == View.VISIBLE;
  }

  static ResultActivity result(Intent r) {
    ResultActivity ra = Robolectric.buildActivity(ResultActivity.class, r).setup().get();
    idle(3000);
    return ra;
  }

  @Test
  public void stagePlayedAllRight() {
    // All 10 right earns 3 stars, stores them and unlocks stage 2.
    Intent r = play(stageOne(), 0);
    assertEquals(3, r.getIntExtra("achievement", -1));
    assertEquals(3, store().getStage(0, 1).getAchievement());
    assertTrue(store().getStage(0, 2).isVisible());
  }

  @Test
  public void wrongAnswersRevealAndNeverLower() {
    // With 2 stars stored beforehand, 7 of 10 earns 1 star, but the store keeps the higher 2.
    store().updateAchievement(0, 1, 2);
    Intent r = play(stageOne(), 3);
    assertEquals(1, r.getIntExtra("achievement", -1));
    assertEquals(2, store().getStage(0, 1).getAchievement());
    assertTrue(store().getStage(0, 2).isVisible());
  }

  @Test
  public void zeroStarsKeepNextStageLocked() {
    // 0 of 10 earns no star, stores 0 and keeps stage 2 locked, and the result screen hides Next.
    ResultActivity ra = result(play(stageOne(), 10));
    assertFalse(store().getStage(0, 2).isVisible());
    assertEquals(0, store().getStage(0, 1).getAchievement());
    assertFalse(star(ra, R.id.relative_star1));
    assertEquals("Stage failed", text(ra, R.id.result_completion));
    assertEquals("0 out of 10", text(ra, R.id.result_score));
    assertEquals(View.GONE, ra.findViewById(R.id.next).getVisibility());
  }

  @Test
  public void backAsksNothingAndReturnsToStages() {
    QuestionActivity a = stageOne();
    // Up from a question leaves without a confirmation dialog and starts the stage grid for level
    // 0.
    a.findViewById(R.id.nav_up_container).performClick();
    idle(3000);
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertTrue(a.isFinishing());
    Intent s = shadowOf(a).getNextStartedActivity();
    assertEquals(StagesActivity.class.getName(), s.getComponent().getClassName());
    assertEquals(0, s.getIntExtra("level", -1));
  }

  @Test
  public void stageResultAfterPerfectStage() {
    QuestionActivity a = stageOne();
    Intent r = play(a, 0);
    ResultActivity ra = result(r);
    for (int id : new int[] {R.id.relative_star1, R.id.relative_star2, R.id.relative_star3}) assertTrue(star(ra, id));
    assertEquals("Perfect!", text(ra, R.id.result_greeting));
    assertEquals("10 out of 10", text(ra, R.id.result_score));
    // A perfect stage queues an achievement to be sent later.
    assertTrue(TaxonomyApplication.getPendingAchievements().contains("achievement_perfect10"));
    ra.findViewById(R.id.next).performClick();
    idle(3000);
    assertTrue(ra.isFinishing());
    // Hands the result screen's answer back to the question screen as Android would, which then
    // starts stage 2.
    shadowOf(a).receiveResult(r, shadowOf(ra).getResultCode(), shadowOf(ra).getResultIntent());
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(QuestionActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(2, next.getIntExtra("stageNumber", -1));

    // Each button is tried on a new result screen built from the same intent.
    ra = result(r);
    ra.findViewById(R.id.play_again).performClick();
    idle(3000);
    assertEquals(Activity.RESULT_OK, shadowOf(ra).getResultCode());
    // Play again answers OK and names the same stage, 1.
    assertEquals(1, shadowOf(ra).getResultIntent().getIntExtra("stageNumber", -1));

    ra = result(r);
    // The levels menu button starts the stage grid, which must now show three stars on stage 1.
    ra.findViewById(R.id.levels_menu).performClick();
    idle(3000);
    Intent s = shadowOf(ra).getNextStartedActivity();
    StagesActivity st = Robolectric.buildActivity(StagesActivity.class, s).setup().get();
    idle(3000);
    View c1 = st.pager.getChildAt(0).findViewById(R.id.stage_1);
    assertEquals(View.VISIBLE, c1.findViewById(R.id.stage_star_3).getVisibility());
  }
}
