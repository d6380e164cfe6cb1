/*
 * Robolectric tests of the progress store that the application hands out, run against its bundled
 * database. They cover stage pages with their lock and star fields, star sums, challenge animal
 * ids and distractors, per-stage animal sets, a full progress reset and the first-run database
 * copy. Most tests write through the store's update methods and then read the result back through
 * its query methods. openStages is the shared check of which stages are visible across all four
 * levels.
 */
package com.pelnelio.taxonomy.data.manager;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDebug;
import com.pelnelio.taxonomy.TaxonomyApplication;
import com.pelnelio.taxonomy.database.DatabaseHelper;
import com.pelnelio.taxonomy.model.Animal;
import com.pelnelio.taxonomy.model.TaxonomyEntry;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
	/**
	 * Difficulty keys are passed as plain strings to the store's challenge queries.
	 */
	static final String[] DIFFICULTIES = {"EASY", "MEDIUM", "HARD", "VERYHARD"};
	/**
	 * Fetched from the application's static accessor when each test instance is built, so every
	 * test talks to the same store the app uses.
	 */
	final DataManager store = TaxonomyApplication.getProgressStore();

	/**
	 * Builds "level/stage" keys for each visible entry in stages 1 to 36 of levels 0 to 3.
	 * Unlocking only stage 1 of every level gives [0/1, 1/1, 2/1, 3/1].
	 */
	List<String> openStages() {
		List<String> open = new ArrayList<>();
		for (int level = 0; level < 4; level++)
			for (Object o : store.getStagesInRange(level, 1, 36))
				if (((TaxonomyEntry) o).isVisible()) open.add(level + "/" + ((TaxonomyEntry) o).getStageNumber());
		return open;
	}

	/**
	 * Level 1 has 36 stages, so the page for stages 13 to 24 holds 12 hidden, starless entries in
	 * order. Level 0 has only 12 stages, so asking it for 13 to 24 returns an empty list.
	 */
	@Test public void stagesInRangeCarryOrderLockAndStars() {
		List<?> page = store.getStagesInRange(1, 13, 24);
		assertEquals(12, page.size());
		for (int i = 0; i < 12; i++) {
			TaxonomyEntry e = (TaxonomyEntry) page.get(i);
			assertEquals(13 + i, e.getStageNumber());
			assertFalse(e.isVisible());
			assertEquals(0, e.getAchievement());
			assertNotNull(e.getLabel());
		}
		assertEquals(12, store.getStagesInRange(0, 1, 36).size());
		assertTrue(store.getStagesInRange(0, 13, 24).isEmpty());
		assertEquals(36, store.getStagesInRange(3, 1, 36).size());
		assertEquals(List.of("0/1", "1/1", "2/1", "3/1"), openStages());

		store.updateAchievement(1, 14, 2);
		// A lock status of 1 reads back as isVisible true.
		store.updateLockStatus(1, 14, 1);
		// Index 1 is stage 14, because the page starts at stage 13.
		TaxonomyEntry e = (TaxonomyEntry) store.getStagesInRange(1, 13, 24).get(1);
		assertTrue(e.isVisible());
		assertEquals(2, e.getAchievement());
		// The same stage number on level 2 stays hidden, so updates are keyed by level as well as
		// stage.
		assertFalse(store.getStage(2, 14).isVisible());
	}

	/**
	 * A later write replaces the earlier value rather than adding to it. Stage 0/1 ends at 2, 0/2
	 * at 0 and 1/5 at 2, so the total is 4. Only stages with nonzero stars are counted as
	 * achieved, which gives 1 for level 0 even though it had two writes.
	 */
	@Test public void starSumsAndAchievedCounts() {
		store.updateAchievement(0, 1, 3);
		store.updateAchievement(0, 2, 1);
		store.updateAchievement(1, 5, 2);
		store.updateAchievement(0, 2, 0);
		store.updateAchievement(0, 1, 2);
		assertEquals(4, store.sumAchievements());
		assertEquals(2, store.sumAchievementsByLevel(0));
		assertEquals(2, store.sumAchievementsByLevel(1));
		assertEquals(0, store.sumAchievementsByLevel(2));
		assertEquals(1, store.countAchievedStages(0));
		assertEquals(1, store.countAchievedStages(1));
		assertEquals(0, store.countAchievedStages(3));
	}

	@Test public void challengeIdsByDifficulty() {
		Set<Object> all = new HashSet<>();
		int total = 0;
		for (String d : DIFFICULTIES) {
			List<?> ids = store.getChallengeAnimalIds(d);
			assertFalse(d, ids.isEmpty());
			all.addAll(ids);
			total += ids.size();
		}
		// The total equals the size of the union only when no id appears under two difficulties.
		assertEquals(total, all.size());
		List<?> easy = store.getChallengeAnimalIds("EASY");
		assertTrue(easy.size() > 50);
		// Draws of 40 and 50 must hold no repeats and come only from the EASY list, which the
		// assertion above shows has more than 50 ids.
		for (int n : new int[] {40, 50}) {
			List<?> drawn = store.getRandomChallengeAnimalIds("EASY", n);
			assertEquals(n, new HashSet<>(drawn).size());
			assertTrue(easy.containsAll(drawn));
		}
		for (int c = 0; c < 5; c++) {
			// A null difficulty selects the unfiltered getRandomOtherAnimals. Each call must give
			// 3 animals with different names, none from classification c.
			for (String d : new String[] {"EASY", "MEDIUM", null}) {
				List<?> others = d == null ? store.getRandomOtherAnimals(c, 3) : store.getChallengeOtherAnimals(c, 3, d);
				Set<String> names = new HashSet<>();
				for (Object o : others) {
					assertNotEquals(c, ((Animal) o).getClassificationId());
					names.add(((Animal) o).getName());
				}
				assertEquals(3, names.size());
			}
		}
	}

	@Test public void stageAnimalsHoldTenTwelveOrFifteenDistinct() {
		Set<Integer> sizes = new HashSet<>();
		for (int level = 0; level < 4; level++) {
			// Level 0 has 12 stages and the other levels have 36.
			for (int stage = 1; stage <= (level == 0 ? 12 : 36); stage++) {
				List<?> animals = store.getStageAnimals(level, stage);
				Set<String> names = new HashSet<>();
				for (Object o : animals) {
					Animal a = (Animal) o;
					assertTrue(a.getClassificationId() >= 0 && a.getClassificationId() <= 4);
					names.add(a.getName());
				}
				assertTrue(level + "/" + stage, Set.of(10, 12, 15).contains(animals.size()));
				assertEquals(animals.size(), names.size());
				sizes.add(animals.size());
			}
		}
		// All three sizes, 10, 12 and 15, must occur somewhere across the stages.
		assertEquals(3, sizes.size());
	}

	@Test public void resetProgressClearsStarsLocksScoresAndRecords() {
		Context ctx = TaxonomyApplication.getAppContext();
		store.updateAchievement(0, 1, 3);
		store.updateAchievement(2, 7, 1);
		store.updateLockStatus(0, 2, 1);
		store.updateLockStatus(3, 36, 1);
		// Locking stage 1/1 checks that the reset reopens the first stage of every level.
		store.updateLockStatus(1, 1, 0);
		ctx.getSharedPreferences("taxonomyRecord", Context.MODE_PRIVATE).edit().putLong("score", 9).commit();
		ctx.getSharedPreferences("taxonomyPauseRecord", Context.MODE_PRIVATE).edit().putInt("lives", 2).commit();
		// A second connection opened directly on the Taxonomist file reaches the scores table,
		// which the store has no insert method for.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("Taxonomist").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO scores VALUES('Ann', 500)");

		store.resetProgress();
		assertEquals(0, store.sumAchievements());
		assertEquals(List.of("0/1", "1/1", "2/1", "3/1"), openStages());
		assertTrue(ctx.getSharedPreferences("taxonomyRecord", Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(ctx.getSharedPreferences("taxonomyPauseRecord", Context.MODE_PRIVATE).getAll().isEmpty());
		// After the reset, the first scores row holds the name " " with score 0.
		try (Cursor c = db.rawQuery("SELECT name, score FROM scores", null)) {
			assertTrue(c.moveToFirst());
			assertEquals(" ", c.getString(0));
			assertEquals(0, c.getInt(1));
		}
		db.close();
	}

	/**
	 * Counts the open connections that SQLiteDebug reports for the given file path.
	 */
	static int openConnections(String path) {
		int n = 0;
		for (SQLiteDebug.DbStats s : SQLiteDebug.getDatabaseInfo().dbStats) if (s.dbName.equals(path)) n++;
		return n;
	}

	@Test public void firstRunCopyLeavesNoHelperConnectionOpen() throws Exception {
		Context ctx = TaxonomyApplication.getAppContext();
		String path = ctx.getDatabasePath("Taxonomist").getPath();
		// Deleting the file first makes the helper take its copy path.
		ctx.deleteDatabase("Taxonomist");
		int open = openConnections(path);
		DatabaseHelper helper = new DatabaseHelper(ctx);
		helper.copyDatabaseIfMissing();
		// An unchanged count means copyDatabaseIfMissing closed every connection it opened. The
		// copied file then reports schema version 2.
		assertEquals(open, openConnections(path));
		assertEquals(2, helper.openDatabase().getVersion());
	}
}
