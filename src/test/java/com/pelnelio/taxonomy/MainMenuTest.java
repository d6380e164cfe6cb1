/*
 * Checks the main menu: what it shows on launch, that its rows open their screens only after the
 * menu's exit animation, and how the games sign-in bar and its dialogs behave. The helpers read
 * the intent an activity started, build the activity it names and drain the main looper;
 * OptionsTest imports them statically. Dialogs are read as ShadowAlertDialog's latest dialog, so
 * each check must come right after the click that opens one.
 */
package com.pelnelio.taxonomy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/**
	 * Fails the test if nothing was started, so callers never get null.
	 */
	static Intent started(Activity from) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertNotNull(in);
		return in;
	}

	/**
	 * Maps the intent's component name to its activity class; throws if that class is missing or
	 * is not an Activity.
	 */
	static Class<? extends Activity> target(Intent in) throws Exception {
		return Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class);
	}

	/**
	 * Returns the controller rather than the activity, so callers can pause and resume it later.
	 */
	static ActivityController<? extends Activity> next(Activity from) throws Exception {
		Intent in = started(from);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(target(in), in).setup();
		idle();
		return c;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Signed out means the sign-in bar is visible and the sign-out bar is gone.
	 */
	static void assertSignedOutBar(Activity a) {
		assertEquals(View.VISIBLE, a.findViewById(R.id.sign_in_bar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.sign_out_bar).getVisibility());
	}

	@Test
	public void launcherShowsMenu() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Uses the package's launch intent, so the test also checks that the launcher entry
		// resolves to the menu.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = Robolectric.buildActivity(target(launch), launch).setup().get();
		idle();
		assertTrue(a instanceof MainActivity);
		assertEquals(app.getString(R.string.app_name), text(a.getWindow().getDecorView(), R.id.main_title));
		// rows and names are index-aligned; every row must show its label, an icon, a tinted
		// triangle and a background behind the icon.
		int[] rows = {R.id.main_classic, R.id.main_challenge, R.id.main_achievements, R.id.main_leaderboards, R.id.main_options};
		String[] names = {"Classic", "Challenge", "Achievements", "Leaderboards", "Options"};
		for (int i = 0; i < rows.length; i++) {
			View row = a.findViewById(rows[i]);
			assertEquals(names[i], text(row, R.id.main_choice_label));
			assertNotNull(((ImageView) row.findViewById(R.id.main_choice_icon)).getDrawable());
			assertNotNull(((ImageView) row.findViewById(R.id.choice_triangle_top)).getColorFilter());
			assertNotNull(row.findViewById(R.id.main_choice_icon_container).getBackground());
		}
		assertSignedOutBar(a);
	}

	@Test
	public void menuOpensScreensAfterOutro() throws Exception {
		// Stops at resume without visible(), so the intro has not run; a back press and a row
		// click at this point must both be ignored.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
		MainActivity a = c.get();
		a.onBackPressed();
		a.findViewById(R.id.main_classic).performClick();
		// Making the menu visible lets the intro run, and idle finishes it; the earlier actions
		// must have left no finish and no started screen.
		c.visible();
		idle();
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		int[] rows = {R.id.main_classic, R.id.main_challenge, R.id.main_options};
		Class<?>[] screens = {LevelsActivity.class, ChallengeActivity.class, OtherOptionsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			// The click starts nothing at once; the screen is started only after idle lets the
			// menu's animation finish.
			a.findViewById(rows[i]).performClick();
			assertNull(shadowOf(a).getNextStartedActivity());
			idle();
			Activity s = next(a).get();
			assertEquals(screens[i], s.getClass());
			assertNotNull(s.findViewById(R.id.nav_up_container));
			// Pause and resume, as when coming back from the opened screen, before the next row is
			// tried.
			c.pause().resume();
			idle();
		}
		// With nothing pending, back finishes the menu at once.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/**
	 * Clicks a row, checks that the opened dialog shows the given message, presses one button and
	 * checks that the dialog has closed.
	 */
	static void answer(MainActivity a, int row, int message, int button) {
		a.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(a.getString(message), shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		idle();
		assertFalse(d.isShowing());
	}

	@Test
	public void signedOutGamesRowsAskToSignIn() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Declining the leaderboards prompt keeps the user signed out; accepting the achievements
		// prompt signs in but starts nothing.
		answer(a, R.id.main_leaderboards, R.string.main_signin_leaderboards_message, DialogInterface.BUTTON_NEGATIVE);
		assertSignedOutBar(a);
		assertNull(shadowOf(a).getNextStartedActivity());
		answer(a, R.id.main_achievements, R.string.main_signin_achievements_message, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sign_out_bar).getVisibility());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void signInSendsQueuedAndSignOutConfirms() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity a = (MainActivity) Robolectric.buildActivity(target(launch), launch).setup().get();
		idle();
		// Queues one achievement and a leaderboard score of 120 while signed out; signing in must
		// send and clear both.
		TaxonomyApplication.getPendingAchievements().add(a.getString(R.string.ach12_streak1));
		TaxonomyApplication.getStateMap().put(a.getString(R.string.leaderboard_identification), 120L);
		a.findViewById(R.id.sign_in_button).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.sign_out_bar).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.sign_in_bar).getVisibility());
		assertTrue(TaxonomyApplication.getPendingAchievements().isEmpty());
		assertTrue(TaxonomyApplication.getStateMap().isEmpty());

		a.findViewById(R.id.main_achievements).performClick();
		// Once signed in, the achievements row starts an activity for a result with request code
		// 5001 and shows no dialog.
		assertEquals(5001, shadowOf(a).getNextStartedActivityForResult().requestCode);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Sign-out asks first: declining keeps the session, and confirming restores the signed-out
		// bar.
		answer(a, R.id.sign_out_text, R.string.main_signout_message, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isSignedIn());
		answer(a, R.id.sign_out_text, R.string.main_signout_message, DialogInterface.BUTTON_POSITIVE);
		assertSignedOutBar(a);
		assertFalse(a.isSignedIn());
	}
}
