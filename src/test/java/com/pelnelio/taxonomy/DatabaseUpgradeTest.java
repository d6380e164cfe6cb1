/*
 * Checks that the app's stored database is upgraded when the menu starts. A background task runs
 * the upgrade while a loading dialog holds back the menu, and a failed upgrade must leave the data
 * as it was and close the menu. Each test first records the row counts of four content tables,
 * then drops tables or changes the version, and compares afterwards. Background work goes to a
 * paused executor, so the test decides when the queued task runs and then drains the main looper
 * to deliver its result.
 */
package com.pelnelio.taxonomy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;
import com.pelnelio.taxonomy.data.manager.DataManager;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {
	/**
	 * Tables whose row counts must come back unchanged after a rebuild; scores is dropped
	 * separately in emptyDb and never counted.
	 */
	static final String[] TABLES = {"animal", "stages", "question_group", "animal_challenge"};
	/**
	 * Queued AsyncTask work runs only when runAll is called, so a test can inspect the screen
	 * before the upgrade finishes.
	 */
	final PausedExecutorService background = new PausedExecutorService();
	SQLiteDatabase db;
	/**
	 * Index-aligned with TABLES and filled before any test changes the database.
	 */
	int[] counts = new int[TABLES.length];

	@Before public void openStoredDb() {
		// Must run before any activity is built, so that the upgrade task lands on the paused
		// executor instead of running at once.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Opens the same file the app uses, read-write, so the test can drop tables and set the
		// version beneath the app.
		db = SQLiteDatabase.openDatabase(TaxonomyApplication.getAppContext().getDatabasePath("Taxonomist").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		for (int i = 0; i < TABLES.length; i++) counts[i] = count(TABLES[i]);
	}

	int count(String table) {
		// The table name is concatenated into the SQL, so a caller may append a WHERE clause, as
		// the second failure case does with sqlite_master.
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) { c.moveToFirst(); return c.getInt(0); }
	}

	/**
	 * Drops every app table, including scores, and sets user_version to 0, so the next menu start
	 * finds a database that must be rebuilt from nothing.
	 */
	void emptyDb() {
		for (String t : TABLES) db.execSQL("DROP TABLE " + t);
		db.execSQL("DROP TABLE scores");
		db.setVersion(0);
	}

	MainActivity startMenu() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the queued upgrade, then lets five seconds of main-looper time pass so its result
		// and any posted animations arrive before returning.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return a;
	}

	@Test public void oldDatabaseIsUpgradedBehindLoadingDialogThenMenuWorks() {
		emptyDb();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		TextView classic = a.findViewById(R.id.main_classic).findViewById(R.id.main_choice_label);
		// The background task has not run yet, so the dialog is up and the menu labels are still
		// empty.
		assertTrue(a.loadingDialog.isShowing());
		assertEquals("", classic.getText().toString());
		assertEquals(0, db.getVersion());

		// Exactly one task was queued: the upgrade.
		assertEquals(1, background.runAll());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Once the upgrade completes, the field is cleared and not merely dismissed.
		assertNull(a.loadingDialog);
		assertEquals(2, db.getVersion());
		// Rebuilt tables hold exactly as many rows as before they were dropped; a failure message
		// names the table.
		for (int i = 0; i < TABLES.length; i++) assertEquals(TABLES[i], counts[i], count(TABLES[i]));
		assertEquals("Classic", classic.getText().toString());
		assertTrue(a.clicksEnabled);

		a.findViewById(R.id.main_classic).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		LevelsActivity levels = Robolectric.buildActivity(LevelsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// 0/360 shows that the rebuilt database starts with no stars.
		assertEquals("0/360", ((TextView) levels.findViewById(R.id.levels_star_grand_total)).getText().toString());
		// Opening the levels screen leaves the menu running.
		assertFalse(a.isFinishing());
	}

	@Test public void failedUpgradeAppliesNothingAndClosesMenu() {
		// Version 3 is above the 2 that a normal upgrade reaches; the menu must finish without
		// touching the version or the rows.
		db.setVersion(3);
		MainActivity a = startMenu();
		assertTrue(a.isFinishing());
		assertEquals(3, db.getVersion());
		assertEquals(counts[0], count("animal"));

		emptyDb();
		// A one-column animal table blocks the rebuild; afterwards only that table remains, still
		// empty, and the version stays 0, so no part of the rebuild is kept.
		db.execSQL("CREATE TABLE animal(x)");
		a = startMenu();
		assertTrue(a.isFinishing());
		assertEquals(0, db.getVersion());
		// Counts the user tables, leaving out android_metadata, which Android creates itself.
		assertEquals(1, count("sqlite_master WHERE type = 'table' AND name != 'android_metadata'"));
		assertEquals(0, count("animal"));
	}

	@Test public void upgradeOverStoredRowsKeepsProgress() {
		DataManager store = TaxonomyApplication.getProgressStore();
		// Three stars on level 0 stage 1 and an unlocked stage 2 are stored before the version is
		// forced back to 0.
		store.updateAchievement(0, 1, 3);
		store.updateLockStatus(0, 2, 1);
		db.setVersion(0);
		// Called directly on the store rather than through the menu; the upgrade must keep the 3
		// stars and the unlock.
		store.upgradeDatabaseIfNeeded();
		assertTrue(store.isDatabaseUpdated());
		for (int i = 0; i < TABLES.length; i++) assertEquals(TABLES[i], counts[i], count(TABLES[i]));
		assertEquals(3, store.sumAchievements());
		assertTrue(store.getStage(0, 2).isVisible());
	}
}
