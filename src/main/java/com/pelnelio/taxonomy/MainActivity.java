/*
 * Main menu screen: builds five tinted, clickable menu choices from parallel arrays indexed by
 * position, plays staggered slide-in and slide-out animations, and opens other activities for the
 * chosen item. onCreate either starts a database update task with the layout shown but without
 * calling setupUi, or calls setupUi at once; onResume plays the intro only when the store reports
 * the database updated. clicksEnabled is cleared whenever an intro or outro starts and gates the
 * back button. Sign-in callbacks switch the sign-in bar and flush queued achievements and scores
 * to the games client.
 */
package com.pelnelio.taxonomy;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.pelnelio.taxonomy.database.QuizUtil;
import com.pelnelio.taxonomy.ui.TypefaceCache;

import java.util.Iterator;
import java.util.Map;

/**
 * The annotation covers the HONEYCOMB-only AlertDialog theme constructor in showSignInDialog,
 * which is still guarded there by a runtime SDK check.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity extends BaseGameActivity {
	/**
	 * Main Menu Colors
	 */
	private static final int[] lightColors = {
		R.color.main_choice_light1,
		R.color.main_choice_light2,
		R.color.main_choice_light3,
		R.color.main_choice_light4,
		R.color.main_choice_light5,
	};
	/**
	 * The colour, id, title, choice and icon arrays are all read with the same index i in setupUi,
	 * so each needs five entries in the same order; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] darkColors = {
		R.color.main_choice_dark1,
		R.color.main_choice_dark2,
		R.color.main_choice_dark3,
		R.color.main_choice_dark4,
		R.color.main_choice_dark5,
	};
	/**
	 * Main layout ID's
	 */
	
	// Main View IDs
	private static final int[] choiceViewIds = {
		R.id.main_classic,
		R.id.main_challenge,
		R.id.main_achievements,
		R.id.main_leaderboards,
		R.id.main_options
	};
	
	// Text String IDs for main choices
	private static final int[] choiceTitleIds = {
		R.string.main_classic,
		R.string.main_challenge,
		R.string.main_achievements,
		R.string.main_leaderboards,
		R.string.main_options,
	};
	
	// Mapping between views and menu choices
	static final MainMenuItem[] choices = {
		MainMenuItem.CLASSIC,
		MainMenuItem.CHALLENGE,
		MainMenuItem.ACHIEVEMENTS,
		MainMenuItem.LEADERBOARDS,
		MainMenuItem.OPTIONS,
	};
	
	// Icon Ids for main choices
	private static final int[] choiceIcons = {
		R.drawable.main_classic_icon,
		R.drawable.main_challenge_icon,
		R.drawable.main_achievements_icon,
		R.drawable.main_leaderboards_icon,
		R.drawable.main_options_icon,
	};
	
	// Loading dialog
	protected Dialog loadingDialog;
	
	/**
	 * UI variables
	 */
	private RelativeLayout containerLayout;
	/**
	 * Scratch fields reused by several methods; each call overwrites them, so they only hold the
	 * view or animation touched last.
	 */
	private RelativeLayout iconContainer;
	private TextView labelView;
	private ImageView iconView;
	private View animatedView;
	private Animation animation;

	/**
	 * Activity control variables
	 */
	boolean notIntro;
	/**
	 * False while an intro or outro runs; onBackPressed ignores presses until it is true.
	 */
	boolean clicksEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MAIN ACTIVITY","DATABASE VERSION: "+TaxonomyApplication.getProgressStore().getDatabaseVersion());
		// Check if database is updated
		if(!TaxonomyApplication.getProgressStore().isDatabaseUpdated()) {
			Log.d("Main Activity OnCreate", "Splash screen has been showed.");
			// The layout is set on this path too, but setupUi is not called here.
			setContentView(R.layout.main_layout);
			// Run async task for updating database
			Log.d("Main Activity OnCreate", "Starting AsyncTask for DB upgrade.");
			// The null cast passes an empty varargs array to execute.
			new DatabaseUpdateTask(this).execute((Object[]) null);
		} else {
			// Database is updated, load content view
			Log.d("Main Activity OnCreate", "Database is updated.");
			setContentView(R.layout.main_layout);
			setupUi();
			// Animation starts on onResume
		}
	}
	
	/***
	 * Method that sets up all the ui
	 */
	final void setupUi() {
		Log.d("SETUP UI", "Start");
		
		View signInButton = findViewById(R.id.sign_in_button);
		signInButton.setOnClickListener(new MainActionClickListener(this));

		findViewById(R.id.sign_out_text).setOnClickListener(new MainSignOutClickListener(this));

		// Set up each menu choice
		for(int i = 0; i<choiceViewIds.length; i++) {
			// Assign views
			containerLayout = (RelativeLayout)findViewById(choiceViewIds[i]);

			// Apply fonts
			labelView = (TextView)containerLayout.findViewById(R.id.main_choice_label);
			// TypefaceCache is asked for the font by name on every pass of the loop.
			labelView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));
			labelView.setText(getString(choiceTitleIds[i]));

			// Apply icons
			iconView = (ImageView)containerLayout.findViewById(R.id.main_choice_icon);
			iconView.setImageDrawable(getResources().getDrawable(choiceIcons[i]));

			// Apply triangle colors
			iconView = (ImageView)containerLayout.findViewById(R.id.choice_triangle_top);
			iconView.setColorFilter(getResources().getColor(darkColors[i]), PorterDuff.Mode.MULTIPLY);
			iconView = (ImageView)containerLayout.findViewById(R.id.choice_triangle_bottom);
			iconView.setColorFilter(getResources().getColor(darkColors[i]), PorterDuff.Mode.MULTIPLY);

			// Apply background colors
			iconContainer = (RelativeLayout)containerLayout.findViewById(R.id.main_choice_icon_container);
			QuizUtil.setPressedBackground(iconContainer,getResources().getColor(lightColors[i]),getResources().getColor(darkColors[i]));

			// Assign a click listener
			containerLayout.setOnClickListener(new MainMenuClickListener(this,i));
		}
		Log.d("SETUP UI", "End");
	}

	void showSignInDialog(String message, boolean signIn) {
		AlertDialog.Builder builder; 
		// The holo light theme is only requested on API 11 and above; older devices get the
		// default dialog theme.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(this);
		}		
		// signIn picks between the sign-in and sign-out texts for the title and both buttons.
		builder
		.setTitle(getString(signIn?R.string.main_signin_title:R.string.main_signout_title));

		// The positive listener gets the same signIn flag, so it knows which action was confirmed.
		builder
		.setMessage(message)
		.setCancelable(true)
		.setPositiveButton(getString(signIn?R.string.main_signin_positive:R.string.main_signout_positive),new MainDialogConfirmListener(this,signIn))
		.setNegativeButton(getString(signIn?R.string.main_signin_negative:R.string.main_signout_negative),new MainDialogCancelListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}

	final void startIntroAnimations() {
		// Set not intro to false
		notIntro = false;

		// Disable clicking
		clicksEnabled = false;

		// Translate title down


		animateView(R.id.main_title, R.anim.intro_main_translate_down,0,true);

		// Start all slide ups, with 100ms offset between each
		for(int i = 0; i<choiceViewIds.length; i++) {
			// Offsets are 100+i*100, giving 100, 200, 300, 400 and 500 ms for i = 0..4; the last
			// choice starts latest, so only it carries MainIntroEndListener.
			if(i==(choiceViewIds.length-1)) {
				// Last item also sets the clickable property to true
				animation = AnimationUtils.loadAnimation(this, R.anim.intro_translate_up);
				animation.setStartOffset(100+i*100);
				animation.setInterpolator(new OvershootInterpolator(0.5f));
				animation.setAnimationListener(new MainIntroEndListener(this));
				findViewById(choiceViewIds[i]).startAnimation(animation);
			} else {
				animateView(choiceViewIds[i], R.anim.intro_translate_up,100+i*100,true);
			}
		}
	}

	/**
	 * Mirrors the intro with slide-down animations and the anticipate interpolator; choice is
	 * handed to MainOutroEndListener on the last, latest-starting item.
	 */
	void startOutroAnimations(int choice) {
		// Disable clicking
		clicksEnabled = false;

		// Translate title up
		animateView(R.id.main_title, R.anim.outro_main_translate_up,0,false);

		// Start all slide downs, with 100ms offset between each
		for(int i = 0; i<choiceViewIds.length; i++) {
			if(i==(choiceViewIds.length-1)) {
				// Last item gets the end listener
				animation = AnimationUtils.loadAnimation(this, R.anim.outro_translate_down);
				animation.setStartOffset(100+i*100);
				animation.setInterpolator(new AnticipateInterpolator(0.5f));
				animation.setAnimationListener(new MainOutroEndListener(this,choice));
				findViewById(choiceViewIds[i]).startAnimation(animation);
			} else {
				animateView(choiceViewIds[i], R.anim.outro_translate_down,100+i*100,false);
			}
		}
	}

	/**
	 * overshoot true uses OvershootInterpolator(0.5f); false uses AnticipateInterpolator(0.5f).
	 * The animation replaces whatever the shared animation field held.
	 */
	private void animateView(int viewId, int animId,long startOffset,boolean overshoot) {
		animation = AnimationUtils.loadAnimation(this, animId);
		animation.setStartOffset(startOffset);
		animation.setInterpolator(overshoot?new OvershootInterpolator(0.5f):new AnticipateInterpolator(0.5f));
		animatedView = findViewById(viewId);
		animatedView.startAnimation(animation);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("clicksEnabled", clicksEnabled);
		outState.putBoolean("notIntro", notIntro);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		clicksEnabled = savedInstanceState.getBoolean("clicksEnabled");
		notIntro = savedInstanceState.getBoolean("notIntro");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Each resume with an updated database replays the intro, including when returning from
	 * another activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ONRESUME","START");
		// Check if database is updated
		if(TaxonomyApplication.getProgressStore().isDatabaseUpdated()) {
			Log.d("ONRESUME","DATABASE IS UPDATED");
			startIntroAnimations();
		} else {
			Log.d("ONRESUME","DATABASE IS NOT UPDATED");
		}

		
	

		// startIntroAnimations sets notIntro to false, so this branch enables clicks only when no
		// intro ran on this resume and notIntro is still true.
		if(notIntro) {
			clicksEnabled = true;
		}
	}

	/**
	 * ACHIEVEMENTS and LEADERBOARDS fall through to default and open nothing here.
	 */
	void handleChoice(MainMenuItem item) {
		switch(item) {
		case CLASSIC:
			startActivityWithoutTransition(LevelsActivity.class);
			break;
		case CHALLENGE:
			startActivityWithoutTransition(ChallengeActivity.class);
			break;
		case OPTIONS:
			startActivityWithoutTransition(OtherOptionsActivity.class);
			break;
		default:
			break;
		}
	}

	// Disable back button when animations are playing
	// Re-enabled when animations finishes
	@Override
	public void onBackPressed() {
		// Presses are dropped while clicksEnabled is false; otherwise the default back handling
		// runs.
		if(clicksEnabled) {
			super.onBackPressed();
		}
	}

	/**
	 * overridePendingTransition(0, 0) right after startActivity suppresses the window animation,
	 * leaving the screens' own animations as the only transition.
	 */
	private void startActivityWithoutTransition(Class act) {
		Intent intent = new Intent(TaxonomyApplication.getAppContext(),act);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * The dialog cannot be dismissed by back or outside touches; dismissLoadingDialog is the only
	 * place in this class that closes it.
	 */
	protected void showLoadingDialog() {
		// Display dialog
			loadingDialog = new Dialog(this, R.style.SplashScreen);
			
			LayoutInflater inflater=
			    (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null root, so the layout's root layout params are not applied until
			// the dialog sets it as content.
			containerLayout = (RelativeLayout)inflater.inflate(R.layout.loading_dialog_layout, null);
			animation = AnimationUtils.loadAnimation(this, R.anim.rotate_infinite);
			iconView = (ImageView)containerLayout.findViewById(R.id.loading_circle);
			iconView.setAnimation(animation);
			loadingDialog.setContentView(containerLayout);
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
	}
	
	/**
	 * The null check and reset make repeated calls harmless; onPause and onDestroy both call it.
	 */
	protected void dismissLoadingDialog() {
		if(loadingDialog!=null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		dismissLoadingDialog();
	}

	/**
	 * Exactly one of the two bars is visible, chosen by isSignedIn().
	 */
	public void updateSignInBar() {
		if(isSignedIn()) {
			findViewById(R.id.sign_out_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
		} else {
			findViewById(R.id.sign_out_bar).setVisibility(View.GONE);
			findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onSignInFailed() {
		updateSignInBar();
	}

	@Override
	public void onSignInSucceeded() {
		// The bar is updated first, then queued achievements and scores are sent.
		updateSignInBar();
		syncPendingEvents();
		syncPendingStats();
	}

	/**
	 * Sends nothing unless signed in; each achievement id is removed through the iterator after
	 * unlocking, avoiding ConcurrentModificationException, so unsent ids stay queued for a later
	 * sign-in.
	 */
	private void syncPendingEvents() {
		if(isSignedIn()) {
			// Send pending events
			Iterator<String> pendingEvents = TaxonomyApplication.getPendingAchievements().iterator();
			while(pendingEvents.hasNext()) {
				String event = pendingEvents.next();
				getGamesClient().unlockAchievement(event);
				pendingEvents.remove();
			}
		}	
	}

	/**
	 * Each stored score is submitted and then removed from the state map; entries stay queued
	 * while signed out.
	 */
	private void syncPendingStats() {
		if(isSignedIn()) {
			// Send pending updates
			Iterator<Map.Entry<String,Long>> pendingStats = TaxonomyApplication.getStateMap().entrySet().iterator();
			while(pendingStats.hasNext()) {
			    Map.Entry<String,Long> thisEntry = pendingStats.next();
			    String statId = thisEntry.getKey();
			    // A null value is submitted as 0, so an entry ("id", null) becomes
			    // submitScore("id", 0).
			    long statValue = (thisEntry.getValue()!=null)?thisEntry.getValue():0;
			    // Submit the pending value
			    getGamesClient().submitScore(statId, statValue);
			    pendingStats.remove();
			}
		}
		
	}
	
	/**
	 * Closes the loading dialog again on destroy; the null check makes this a no-op if onPause
	 * already did it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissLoadingDialog();
	}
}
