/*
 * Covers the options screen reached from the main menu: its rows, the instructions screen, the
 * rate and feedback intents, and the progress reset. The menu controller is kept in a field so
 * that the reset test can resume the menu afterwards and check that the levels screen shows no
 * stars.
 */
package com.pelnelio.taxonomy;

import static com.pelnelio.taxonomy.MainMenuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;
import com.pelnelio.taxonomy.data.manager.DataManager;
import com.pelnelio.taxonomy.model.TaxonomyEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
	/**
	 * Set by options(); holds the menu that opened the options screen.
	 */
	private ActivityController<MainActivity> menu;

	/**
	 * Starts the menu, taps Options, then builds and returns the screen that the tap started.
	 */
	private ActivityController<? extends Activity> options() throws Exception {
		menu = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		menu.get().findViewById(R.id.main_options).performClick();
		idle();
		return next(menu.get());
	}

	@Test
	public void howToPlayOpensInstructionsAndBackLeaves() throws Exception {
		Activity o = options().get();
		int[] rows = {R.id.options_how_to_play, R.id.options_rate, R.id.options_feedback, R.id.options_reset};
		String[] names = {"How to play", "Rate this app", "Send feedback", "Reset progress"};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(names[i], text(o.findViewById(rows[i]), R.id.main_choice_label));
		}
		o.findViewById(R.id.options_how_to_play).performClick();
		// How to play is started only after idle, and the options screen finishes itself when it
		// starts it.
		assertNull(shadowOf(o).getNextStartedActivity());
		idle();
		assertTrue(o.isFinishing());
		Intent in = started(o);
		// Stops at resume without visible(); a back press before the screen is visible and idled
		// must be ignored.
		ActivityController<? extends Activity> hc = Robolectric.buildActivity(target(in), in).create().start().postCreate(null).resume();
		Activity h = hc.get();
		assertTrue(h instanceof HowToPlayActivity);
		h.onBackPressed();
		hc.visible();
		idle();
		assertFalse(h.isFinishing());
		ViewGroup box = h.findViewById(R.id.howto_container);
		// Eight children, with the classic-mode text at index 1.
		assertEquals(8, box.getChildCount());
		assertEquals(h.getString(R.string.howto_classic), ((TextView) box.getChildAt(1)).getText().toString());
		h.onBackPressed();
		idle();
		assertTrue(h.isFinishing());
	}

	@Test
	public void rateAndFeedbackSendIntents() throws Exception {
		ActivityController<? extends Activity> oc = options();
		Activity o = oc.get();
		o.findViewById(R.id.options_rate).performClick();
		// Rate opens the app's store page with a VIEW intent.
		Intent in = started(o);
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals(Uri.parse("market://details?id=com.pelnelio.taxonomy"), in.getData());
		// Pause and resume so the screen responds to the next row.
		oc.pause().resume();

		o.findViewById(R.id.options_feedback).performClick();
		in = started(o);
		// Feedback wraps a SEND email intent, with one recipient and a fixed subject, in a
		// chooser.
		assertEquals(Intent.ACTION_CHOOSER, in.getAction());
		Intent send = in.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertArrayEquals(new String[] {"feedback@pelnelio.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Taxonomy feedback", send.getStringExtra(Intent.EXTRA_SUBJECT));
		oc.pause().resume();

		// From here Robolectric fails to start intents that no activity handles, so tapping Rate
		// again takes the failure path, which shows a toast instead of crashing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		o.findViewById(R.id.options_rate).performClick();
		assertEquals("Could not launch Google Play", ShadowToast.getTextOfLatestToast());
		o.onBackPressed();
		idle();
		assertTrue(o.isFinishing());
	}

	@Test
	public void resetAsksThenClearsProgress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DataManager s = TaxonomyApplication.getProgressStore();
		// Seeds 3 stars on level 0 stage 1 and 2 on level 1 stage 1 (5 in all), unlocks stage 2 of
		// level 0, and adds a high score, a saved pause state and a scores row.
		s.updateAchievement(0, 1, 3);
		s.updateLockStatus(0, 2, 1);
		s.updateAchievement(1, 1, 2);
		SharedPreferences rec = app.getSharedPreferences("taxonomyRecord", 0);
		rec.edit().putLong("challenge1_highscore", 50).commit();
		SharedPreferences paused = app.getSharedPreferences("taxonomyPauseRecord", 0);
		paused.edit().putInt("pauseState", 1).commit();
		// Flag 0 is OPEN_READWRITE, which the insert needs.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Taxonomist").getPath(), null, 0);
		db.execSQL("INSERT INTO scores VALUES ('me', 9)");

		Activity o = options().get();
		o.findViewById(R.id.options_reset).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(o.getString(R.string.option_reset_dialog_message), shadowOf(d).getMessage().toString());
		// Cancelling leaves everything seeded in place.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(5, s.sumAchievements());
		assertTrue(s.getStage(0, 2).isVisible());
		assertEquals(50, rec.getLong("challenge1_highscore", 0));

		o.findViewById(R.id.options_reset).performClick();
		// Confirming clears it all: no stars, only stage 1 of each of the four levels unlocked,
		// both preference files empty and no score left.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, s.sumAchievements());
		for (int level = 0; level < 4; level++) {
			assertTrue(s.getStage(level, 1).isVisible());
			// Stages 2 to 36 of each level must all be locked again.
			for (Object e : s.getStagesInRange(level, 2, 36)) {
				assertFalse(((TaxonomyEntry) e).isVisible());
			}
		}
		assertTrue(rec.getAll().isEmpty());
		assertTrue(paused.getAll().isEmpty());
		Cursor c = db.rawQuery("SELECT SUM(score) FROM scores", null);
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();

		o.onBackPressed();
		idle();
		assertTrue(o.isFinishing());
		// The menu is resumed and Classic is tapped to show that the levels screen's total has
		// returned to zero.
		menu.pause().resume();
		idle();
		menu.get().findViewById(R.id.main_classic).performClick();
		idle();
		assertEquals("0/360", text(next(menu.get()).get().getWindow().getDecorView(), R.id.levels_star_grand_total));
	}
}
