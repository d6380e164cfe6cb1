/*
 * Runs a timed quiz in which each animal's common and scientific names appear and the player taps
 * one of five classification buttons before a 20-second clock runs out. On a fresh start, onCreate
 * fetches a random list of animal ids and sets five lives; after recreation it reloads the same
 * fields from the saved Bundle. onResume then settles the pause state kept in SharedPreferences,
 * charges the time spent away against the clock, and shows the item and starts the timer. A tap
 * goes from onChoice to answer, which updates score, streak and lives, moves to the next animal,
 * marks the buttons and posts a delayed runnable. Once the list or the lives run out, processNext
 * turns false and playOutro leads on to the result screen.
 */
package com.pelnelio.taxonomy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pelnelio.taxonomy.database.QuizUtil;
import com.pelnelio.taxonomy.model.Animal;
import com.pelnelio.taxonomy.ui.TypefaceCache;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Achievements go straight to the games client when signed in and are otherwise queued in an
 * application-wide list that onSignInSucceeded flushes.
 */
@SuppressLint("NewApi")
public class Challenge1Activity extends BaseGameActivity {

	/**
	 * Fixed locale for the score display, so grouping stays the same on every device (12345 shows
	 * as "12,345").
	 */
	private static final Locale locale = Locale.US;
	/**
	 * The position in this array and the four arrays below is the choice code that answer()
	 * compares with Animal.getClassificationId(), so all five arrays must keep the same order.
	 */
	private static final int[] choiceLabelIds = { R.string.amphibian,
			R.string.bird, R.string.fish, R.string.mammal, R.string.reptile };
	/**
	 * Package-private so the helper listener classes can reach the button ids.
	 */
	static final int[] choiceButtonIds = { R.id.amphibian_button,
			R.id.bird_button, R.id.fish_button, R.id.mammal_button,
			R.id.reptile_button };
	/**
	 * Icon shown on each button while it is waiting for an answer, indexed by choice code.
	 */
	private static final int[] defaultIconIds = {
			R.drawable.q_ic_dark_amphibian, R.drawable.q_ic_dark_bird,
			R.drawable.q_ic_dark_fish, R.drawable.q_ic_dark_mammal,
			R.drawable.q_ic_dark_reptile };
	/**
	 * Green icon put on the chosen button when the answer matches the animal's class.
	 */
	private static final int[] correctIconIds = {
			R.drawable.q_ic_green_amphibian, R.drawable.q_ic_green_bird,
			R.drawable.q_ic_green_fish, R.drawable.q_ic_green_mammal,
			R.drawable.q_ic_green_reptile };
	/**
	 * Red icon put on the chosen button when the answer is wrong.
	 */
	private static final int[] incorrectIconIds = {
			R.drawable.q_ic_red_amphibian, R.drawable.q_ic_red_bird,
			R.drawable.q_ic_red_fish, R.drawable.q_ic_red_mammal,
			R.drawable.q_ic_red_reptile };
	/**
	 * Must stay ascending: updateScore moves scoreSavePointIndex forward by at most one step per
	 * correct answer.
	 */
	private static final int[] scoreMilestones = { 1000, 5000, 10000, 25000,
			50000 };

	/**
	 * Index of the next milestone in scoreMilestones not yet unlocked; once it reaches the array
	 * length, no more score achievements fire.
	 */
	private int scoreSavePointIndex;
	/**
	 * Position of currentAnimal within animalIds; advance() keeps it a valid index, even after the
	 * last item.
	 */
	private int animalIndex;
	/**
	 * Starts at 5, loses one per wrong answer or timeout, and wins one back every 10-answer streak
	 * while below 5.
	 */
	private int lives;
	private int streak;
	private long score;
	/**
	 * Score multiplier from the current streak; reset to 1.0 on any miss.
	 */
	private float multiplier;
	/**
	 * Size of animalIds; the quiz ends when animalIndex would reach it.
	 */
	int totalItems;
	/**
	 * Milliseconds left on the current item's clock; 19999 means a full clock.
	 */
	long timeLeft;
	/**
	 * Class code of the animal just missed, set on a wrong answer or a timeout for the follow-up
	 * runnable to use.
	 */
	int correctAnswer;
	private int maxStreak;

	/**
	 * True while there are items left and lives remain; advance() clears it to send the flow to
	 * the outro.
	 */
	boolean processNext;
	/**
	 * Gates onChoice so only the first tap on an item counts; resetChoices sets it, and answering
	 * or timing out clears it.
	 */
	boolean awaitingAnswer;
	/**
	 * True while the intro animation should hold back the first name; updateItem and updateStatus
	 * skip the item and the progress ring while it is set.
	 */
	boolean delayNameIntro;

	/**
	 * Wall-clock time in milliseconds when the activity was last paused; onResume subtracts it to
	 * charge the player for time away.
	 */
	private long startPauseTime;

	/**
	 * Whether the clock for the current item is running; onResume only deducts time away when it
	 * is.
	 */
	private boolean isTimerStarted;
	/**
	 * Set when a miss leaves one life, and cleared after the matching achievement unlocks once
	 * lives are back to 5.
	 */
	private boolean achievementStreak1;
	/**
	 * Like achievementStreak1, but any miss that does not leave exactly one life clears it again.
	 */
	private boolean achievementStreak2;
	/**
	 * Whether onBackPressed offers the quit dialog; false during the intro and the outro.
	 */
	boolean allowBackPress;
	/**
	 * Read from the launching Intent; true when this screen was relaunched after the result
	 * screen, and it suppresses the background fade-in.
	 */
	private boolean fromResult;
	boolean isSecondRun;

	boolean paused;
	
	boolean isIdListGenerated;

	private SharedPreferences prefs;
	/**
	 * Cancelled by stopCountDownTimer, which checks it for null first.
	 */
	CountDownTimer countDownTimer;
	ProgressBar progressRing;
	private Animal currentAnimal;
	/**
	 * onSaveInstanceState casts this to ArrayList<Integer>, so the list stored here must be an
	 * ArrayList of Integer values.
	 */
	List animalIds;
	
	/**
	 * Reused as a scratch reference for many different TextViews; its value outside a method means
	 * nothing.
	 */
	TextView titleText;
	Handler handler;

	TextSwitcher commonNameSwitcher;
	TextSwitcher scientificNameSwitcher;

	/**
	 * Scratch reference to whichever RelativeLayout a method is working on; each method looks up
	 * its own view before use.
	 */
	RelativeLayout layout;
	private RelativeLayout statusProgressLayout;
	private LinearLayout pauseButton;

	ImageView imageView;
	ImageView ringImage;
	private ImageView pauseIcon;
	/**
	 * Also reused as a generic View scratch by animateView and the colour helpers.
	 */
	View topLine;

	/**
	 * Scratch holder for the most recently built animation.
	 */
	private Animation animation;
	Animation introAnimation;

	private ObjectAnimator flipAnimator;
	ObjectAnimator statusFlipAnimator;

	/**
	 * Background task that builds the id list, started in onResume and cancelled and cleared in
	 * onPause.
	 */
	private IdListGenerateTask idListTask;
	
	/**
	 * Posted 2000 ms after a correct answer.
	 */
	Runnable correctRunnable = new ButtonCleanupTask(this);
	/**
	 * Posted 1000 ms after a wrong answer or a timeout.
	 */
	private Runnable incorrectRunnable = new Challenge1CorrectRunnable(this);
	/**
	 * Posted by startTimer and removed by stopCountDownTimer.
	 */
	private Runnable progressRunnable = new Challenge1CountdownStarter(this);

	/**
	 * The Handler must exist before any delayed runnable is posted. Fresh starts build new state
	 * and play the intro; recreations restore the saved fields. Both paths then wire up the views
	 * and reset the buttons.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.challenge1_layout);

		Bundle extras = getIntent().getExtras();

		// Extras can be absent on a normal launch, so fromResult stays false by default.
		if (extras != null) {
			fromResult = extras.getBoolean("fromResult", false);
		}

		if (savedInstanceState == null) 
		{
			initializeData();
			playIntro();
			delayNameIntro = true;
		} else 
		{
			restoreState(savedInstanceState);

			Log.d("ONCREATE: RELOAD INSTANCE - IS SECOND RUN",
					isSecondRun + "");
			Log.d("ONCREATE: RELOAD INSTANCE - DELAY NAME INTRO",
					delayNameIntro + "");

			// A restore that still has the name intro pending counts as a second run, which makes
			// onResume show the item right away instead of waiting for the intro.
			if (!isSecondRun && delayNameIntro) {
				isSecondRun = true;
			}
		}

		initializeUI();
		resetChoices();
	}

	/**
	 * Sets up a new game: fetches the id list, loads the first animal, gives five lives and a 1.0
	 * multiplier, and resets the stored pause state to DEFAULT, so a pause left over from an
	 * earlier game does not carry over.
	 */
	private void initializeData() {

		Log.d("initializeData", "Start");
		
		// The list is requested with a count of 40 for the "EASY" set; totalItems takes whatever
		// size comes back.
		animalIds = TaxonomyApplication.getProgressStore().getRandomChallengeAnimalIds(
				"EASY", 40);
		totalItems = animalIds.size();

		processNext = true;

		lives = 5;
		multiplier = 1.0f;
		// The buttons stay unclickable until the intro has finished.
		setChoicesClickable(false);

		// animalIndex is still 0 here, so this loads the first animal in the list.
		currentAnimal = TaxonomyApplication.getProgressStore().getAnimal(
				((Integer) animalIds.get(animalIndex)).intValue());

		isTimerStarted = false;

		savePauseState(Challenge1PlayState.DEFAULT.code);
		paused = false;
	}

	/**
	 * Inits the UI for this activity.
	 */
	private void initializeUI() {

		// Must run after setContentView because every call here looks views up by id.
		Log.d("initializeUI", "Start");
		
		updateScoreUI();
		setupNavUp();

		titleText = (TextView) findViewById(R.id.nav_challenge_name);
		titleText.setText(getString(R.string.challenge1_title));
		titleText.setTypeface(TypefaceCache.getTypeface(this,
				"Roboto-Regular"));

		titleText = (TextView) findViewById(R.id.nav_challenge_label);
		titleText.setTypeface(TypefaceCache.getTypeface(this,
				"Roboto-Regular"));

		layout = (RelativeLayout) findViewById(R.id.challenge_progress);
		layout.setVisibility(View.INVISIBLE);

		layout = (RelativeLayout) findViewById(R.id.status_image);
		layout.setVisibility(View.GONE);

		imageView = (ImageView) findViewById(R.id.bottom_background);
		imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_background_ch1));

		// Gives every button its label and a touch listener; the index i ties each button to its
		// label through the matching arrays.
		for (int i = 0; i < choiceButtonIds.length; i++) {
			layout = (RelativeLayout) findViewById(choiceButtonIds[i]);

			titleText = (TextView) layout.findViewById(R.id.q_label_text);
			titleText.setText(getString(choiceLabelIds[i]));
			titleText.setTypeface(TypefaceCache.getTypeface(this,
					"Roboto-Regular"));

			// Each button gets its own listener bound to that button's layout.
			layout.setOnTouchListener(new Challenge1TouchListener(this, layout));
		}

		topLine = findViewById(R.id.q_top_line);
		topLine.setBackgroundColor(getResources().getColor(
				R.color.challenge1_light));

		commonNameSwitcher = (TextSwitcher) findViewById(R.id.common_name);
		commonNameSwitcher.setFactory(new Challenge1CommonNameFactory(this));

		// New common names slide in with a slight overshoot, and the listener on this in-animation
		// is the one that reacts when the intro name finishes.
		animation = loadAnimation(R.anim.translate_cname);
		animation.setInterpolator(new OvershootInterpolator(0.5f));
		animation.setAnimationListener(new IntroAnimationListener(this));
		commonNameSwitcher.setInAnimation(animation);

		// Old names slide out with a different animation, so a name change plays both an out and
		// an in animation.
		commonNameSwitcher.setOutAnimation(loadAnimation(R.anim.translate_anim_end));

		scientificNameSwitcher = (TextSwitcher) findViewById(R.id.scientific_name);
		scientificNameSwitcher.setFactory(new Challenge1ScientificNameFactory(this));

		animation = loadAnimation(R.anim.translate_sname);
		animation.setInterpolator(new OvershootInterpolator(0.5f));
		scientificNameSwitcher.setInAnimation(animation);

		scientificNameSwitcher.setOutAnimation(loadAnimation(R.anim.translate_anim_end));
	}

	/**
	 * Swaps the countdown ring for the correct/incorrect status panel.
	 */
	final void showStatusImage() {
		hideProgress();

		layout = (RelativeLayout) findViewById(R.id.status_image);
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * The reverse of showStatusImage: hides the status panel and shows a refilled ring with the
	 * seconds label.
	 */
	private void showProgress() {
		layout = (RelativeLayout) findViewById(R.id.status_image);
		layout.setVisibility(View.GONE);

		layout = (RelativeLayout) findViewById(R.id.challenge_progress);
		layout.setVisibility(View.VISIBLE);

		progressRing = (ProgressBar) layout
				.findViewById(R.id.challenge_progress_ring);
		startRing(progressRing);

		titleText = (TextView) layout.findViewById(R.id.challenge_progress_text);
		titleText.setTypeface(TypefaceCache.getTypeface(this,
				"Roboto-Regular"));

		// Starting label for a 20-second clock, matching the 19999 ms full value.
		titleText.setText("20");
	}

	/**
	 * Shorthand that loads an animation resource with this activity as the context.
	 */
	Animation loadAnimation(int id) {
		return AnimationUtils.loadAnimation(this, id);
	}

	/**
	 * Hides the button contents, the ring and the pause button, then runs staggered entrance
	 * animations; the listener on the question panel animation picks up once the choices have
	 * landed.
	 */
	private void playIntro() {
		for (int resId : choiceButtonIds) {
			layout = (RelativeLayout) findViewById(resId);

			layout.findViewById(R.id.q_head).setVisibility(View.INVISIBLE);
			layout.findViewById(R.id.q_label_text).setVisibility(
					View.INVISIBLE);
		}

		layout = (RelativeLayout) findViewById(R.id.challenge_progress);
		layout.setVisibility(View.INVISIBLE);

		findViewById(R.id.pause_button).setVisibility(View.INVISIBLE);

		animation = loadAnimation(R.anim.intro_translate_up);
		animation.setInterpolator(new OvershootInterpolator(0.5f));
		animation.setAnimationListener(new Challenge1ChoicesAnimListener(this));
		// The 500 ms delay lets the header animations below start before the question panel moves.
		animation.setStartOffset(500L);

		layout = (RelativeLayout) findViewById(R.id.question_center);
		layout.startAnimation(animation);

		// The back container slides in from 200 px to the left, 400 ms, mirroring the slide-out in
		// playOutro.
		ObjectAnimator intro = ObjectAnimator.ofFloat(
				findViewById(R.id.nav_up_container), "translationX",
				new float[] { -200.0f, 0.0f }).setDuration(400L);
		intro.setInterpolator(new OvershootInterpolator(0.5f));
		intro.start();

		// After coming back from the result screen, the background is already showing, so it is
		// not faded in again.
		if (!fromResult) {
			ObjectAnimator.ofFloat(findViewById(R.id.bottom_background), "alpha",
					new float[] { 0.0f, 1.0f }).setDuration(400L).start();
		}

		// Offsets of 100, 200, 300 and 400 ms make the header blocks drop in one after another.
		animateView(R.id.challenge_label_container,
				R.anim.intro_translate_down, 100L, true);
		animateView(R.id.challenge_score_container,
				R.anim.intro_translate_down, 200L, true);
		animateView(R.id.challenge_streak_container,
				R.anim.intro_translate_down, 300L, true);
		animateView(R.id.challenge_lives_container,
				R.anim.intro_translate_down, 400L, true);
		animateView(R.id.cname_container, R.anim.intro_translate_up,
				400L, true);
	}

	/**
	 * Runs an animation resource on one view after a delay; intro motions overshoot, while outro
	 * motions use an anticipate curve.
	 */
	void animateView(int resourceId, int animationId, long offset,
			boolean intro) {
		animation = AnimationUtils.loadAnimation(this, animationId);
		animation.setStartOffset(offset);
		animation.setInterpolator(intro ? new OvershootInterpolator(0.5f)
				: new AnticipateInterpolator(0.5f));

		topLine = findViewById(resourceId);
		topLine.startAnimation(animation);
	}

	/**
	 * Reads back every key written by onSaveInstanceState; the two methods must keep the same key
	 * names and types.
	 */
	private void restoreState(Bundle savedInstanceState) {
		totalItems = savedInstanceState.getInt("totalItems");
		lives = savedInstanceState.getInt("life");
		streak = savedInstanceState.getInt("streak");
		score = savedInstanceState.getLong("score");
		animalIndex = savedInstanceState.getInt("animalIndicator");
		multiplier = savedInstanceState.getFloat("multiplier");
		processNext = savedInstanceState.getBoolean("processNext");

		currentAnimal = savedInstanceState
				.getParcelable("currentAnimal");

		animalIds = savedInstanceState.getIntegerArrayList("animalIDList");
		correctAnswer = savedInstanceState.getInt("correctAnswer");
		delayNameIntro = savedInstanceState
				.getBoolean("delayNameIntro");
		startPauseTime = savedInstanceState.getLong("startPauseTime");
		timeLeft = savedInstanceState.getLong("timeLeft");
		isTimerStarted = savedInstanceState.getBoolean("isTimerStarted");
		maxStreak = savedInstanceState.getInt("maxStreak");
		scoreSavePointIndex = savedInstanceState
				.getInt("scoreSavePointIndicator");
		achievementStreak1 = savedInstanceState
				.getBoolean("achievementStreak1");
		achievementStreak2 = savedInstanceState
				.getBoolean("achievementStreak2");

		allowBackPress = savedInstanceState
				.getBoolean("allowBackPress");

		isIdListGenerated = savedInstanceState
				.getBoolean("isIDListGenerated");
		
		Log.d("RELOAD INSTANCE: startPauseTime", startPauseTime + "");
	}

	/**
	 * Saves the full game state, including the id list and the current animal as a Parcelable, so
	 * a recreated activity resumes the same item.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d("ON SAVE INSTANCE", "TEST");

		outState.putInt("totalItems", totalItems);
		outState.putInt("life", lives);
		outState.putInt("streak", streak);
		outState.putLong("score", score);
		outState.putInt("animalIndicator", animalIndex);
		outState.putFloat("multiplier", multiplier);
		outState.putBoolean("processNext", processNext);
		outState.putParcelable("currentAnimal",
				currentAnimal);

		// This cast needs animalIds to be a real ArrayList.
		outState.putIntegerArrayList("animalIDList",
				(ArrayList<Integer>) animalIds);
		outState.putInt("correctAnswer", correctAnswer);
		outState.putBoolean("delayNameIntro", delayNameIntro);
		outState.putLong("startPauseTime", startPauseTime);
		outState.putLong("timeLeft", timeLeft);
		outState.putBoolean("isTimerStarted", isTimerStarted);
		outState.putInt("maxStreak", maxStreak);
		outState.putInt("scoreSavePointIndicator", scoreSavePointIndex);
		outState.putBoolean("achievementStreak1", achievementStreak1);
		outState.putBoolean("achievementStreak2", achievementStreak2);

		outState.putBoolean("allowBackPress", allowBackPress);

		outState.putBoolean("isIDListGenerated", isIdListGenerated);
		
		// Called last, after the game keys are in the Bundle.
		super.onSaveInstanceState(outState);
	}

	/**
	 * Stops the clock and records when the pause began; onResume uses that time to charge the
	 * player for the time away.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("ON PAUSE", "TEST");
		Log.d("StartPauseTime ONPAUSE: ", startPauseTime + "");
		Log.d("TIME LEFT ONPAUSE: ", timeLeft + "");

		stopCountDownTimer();

		paused = true;
		// Taken after the timer stops, so the time away is measured from here.
		startPauseTime = System.currentTimeMillis();
		handler.removeCallbacks(null);
		
		// The id list task is cancelled and cleared; onResume starts a new one if the list is
		// still not generated.
		if (idListTask != null) {
			idListTask.cancel(true);
			Log.d("onPause", "Update ID List Task cancelled?: " + idListTask.isCancelled());
			idListTask = null;
		} else {
			Log.d("onPause", "updateIDListTask is null");
		}
	}

	/**
	 * Click handler for the pause button; it reads the stored state each time rather than keeping
	 * its own copy.
	 */
	public void pausePressed(View v) {
		Log.d("pausePressed", "pausePressed");
		int state = loadPauseState();
		Log.d("pausePressed", "pauseState: " + state);

		// 0 = default, 2 = paused
		switch (state) {
		// Resuming from a full pause shows the ring again and starts the next item with fresh
		// buttons.
		case 2:
			Log.d("pausePressed", "PAUSED -> DEFAULT");
			savePauseState(Challenge1PlayState.DEFAULT.code);
			updatePauseButton(Challenge1PlayState.DEFAULT);

			layout = (RelativeLayout) findViewById(R.id.challenge_progress);
			layout.setVisibility(View.VISIBLE);
			resumeNextItem();

			break;
		// A pause from play is only requested here and stored as PAUSING; any other stored value
		// falls through unchanged.
		case 0:
			Log.d("pausePressed", "DEFAULT -> PAUSING");
			savePauseState(Challenge1PlayState.PAUSING.code);
			Log.d("pausePressed", "PAUSING STATE: " + loadPauseState());
			updatePauseButton(Challenge1PlayState.PAUSING);
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters: resetChoices re-arms awaitingAnswer before processNext shows the item and
	 * starts the clock, and the buttons become tappable last.
	 */
	private void resumeNextItem() {
		resetChoices();
		processNext();
		setChoicesClickable(true);
	}

	/**
	 * Shows the ring and posts the countdown starter to the main handler rather than starting the
	 * timer directly.
	 */
	final void startTimer() {
		layout = (RelativeLayout) findViewById(R.id.challenge_progress);
		layout.setVisibility(View.VISIBLE);

		handler.post(progressRunnable);

		isTimerStarted = true;
	}

	/**
	 * Cancels the running timer, if there is one, and also removes a countdown starter that has
	 * not run yet, so neither can fire after an answer or a pause.
	 */
	private void stopCountDownTimer() {
		Log.d("stopCountDownTimer: ", "STOPPING");
		if (countDownTimer != null) {
			Log.d("stopCountDownTimer: ", "NOT NULL");
			countDownTimer.cancel();
		} else {
			Log.d("stopCountDownTimer: ", "NULL");
		}
		handler.removeCallbacks(progressRunnable);
	}

	/**
	 * Works out where the game stands after any return to the foreground: starts the id task if
	 * needed, applies the stored pause state, charges time away and decides whether to show the
	 * item, start the timer or play the outro.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// isIdListGenerated is restored from the Bundle, so a recreated activity does not start
		// the task again once the list exists.
		if (!isIdListGenerated) {
			Log.d("ONRESUME", "ID LIST not generated");
			idListTask = new IdListGenerateTask(this);
			idListTask.execute((Object) null);
		}

		paused = false;

		int state = loadPauseState();
		Log.d("ONRESUME: DELAY_NAME_INTRO", delayNameIntro + "");
		Log.d("ONRESUME: IS SECOND RUN", isSecondRun + "");
		Log.d("ONRESUME: PAUSE STATE", state + "");

		// In a full pause the clock is marked as stopped, the ring is hidden and taps are blocked
		// until pausePressed resumes.
		if (state == Challenge1PlayState.PAUSED.code) {
			updatePauseButton(Challenge1PlayState.PAUSED);
			isTimerStarted = false;
			findViewById(R.id.challenge_progress).setVisibility(View.INVISIBLE);
			setChoicesClickable(false);
			awaitingAnswer = false;
		} else if (state == Challenge1PlayState.PAUSING.code) {
			updatePauseButton(Challenge1PlayState.PAUSING);
		}

		// While items remain, the clock is adjusted; otherwise the game was already over and
		// processNext goes straight to the outro.
		if (processNext) 
		{
			boolean expired = false;
			Log.d("ON RESUME", "IS TIMER STARTED? : " + isTimerStarted);

			if (isTimerStarted) 
			{
				Log.d("onResume", "Timer has started.  Calculating time left.");

				// Deduct the time spent away from the remaining time
				long timeDifference = System.currentTimeMillis()
						- startPauseTime;
				timeDifference = Math.abs(timeDifference);
				Log.d("Time Difference", "" + timeDifference);

				// For example, timeLeft 12000 ms and 5000 ms away gives 7000 ms left; 15000 ms
				// away gives -3000, which counts as a timeout.
				long leftOver = (timeLeft - timeDifference);
				Log.d("Time Left on Resume", "" + leftOver);

				// A clock that ran out while away scores the item as wrong through timeUp, and the
				// expired flag keeps updateItem from showing the next item here.
				if (leftOver <= 0) 
				{
					expired = true;
					Log.d("Time Left on resume was <0",
							"There was no time left.  This item will be marked incorrect.");

					timeUp();
				} else 
				{
					timeLeft = leftOver;
				}
			} else 
			{
				// No clock was running, so the item starts with a full 19999 ms.
				timeLeft = 19999L;
				Log.d("onResume",
						"Timer not started so no calculations for time");
			}

			// This case covers a recreation that happened during the name intro. The item is shown
			// at once, the timer starts, back presses are allowed and the intro flag is cleared,
			// so this branch runs only once.
			if (delayNameIntro && isSecondRun
					&& state == Challenge1PlayState.DEFAULT.code) {
				Log.d("ONRESUME", "IS SECOND RUN");

				findViewById(R.id.pause_button).setVisibility(View.VISIBLE);
				setAnimalItem();

				allowBackPress = true;

				startTimer();
				awaitingAnswer = true;
				delayNameIntro = false;
				setChoicesClickable(true);
			} else if (!expired && state != Challenge1PlayState.PAUSED.code) {
				updateItem();
			}

			// The ring is refilled and its animation restarted, whichever branch ran above.
			layout = (RelativeLayout) findViewById(R.id.challenge_progress);
			progressRing = (ProgressBar) layout
					.findViewById(R.id.challenge_progress_ring);
			startRing(progressRing);

		} else {
			findViewById(R.id.challenge_progress).setVisibility(View.INVISIBLE);
			processNext();
		}
	}

	/**
	 * Sets max and progress to the same 19999 ms as a full clock, so the ring starts full.
	 */
	private void startRing(ProgressBar ring) {
		ring.setMax(19999);
		ring.setProgress(19999);

		ring.startAnimation(loadAnimation(R.anim.rotate_animation));
	}

	/**
	 * Restores the fields again after onCreate has done so, so both routes leave the same state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d("ON RESTORE INSTANCE STATE", "TEST");
		restoreState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * The five button handlers pass the choice code for their group, which onChoice and answer
	 * then use as an index into the button and icon arrays.
	 */
	public void amphibianPressed(View v) {
		Log.d("BUTTON PRESSED", "Amphibian");
		onChoice(Challenge1TaxonomyGroup.AMPHIBIAN.code);
	}

	public void birdPressed(View v) {
		Log.d("BUTTON PRESSED", "Bird");
		onChoice(Challenge1TaxonomyGroup.BIRD.code);
	}

	public void fishPressed(View v) {
		Log.d("BUTTON PRESSED", "Fish");
		onChoice(Challenge1TaxonomyGroup.FISH.code);
	}

	public void mammalPressed(View v) {
		Log.d("BUTTON PRESSED", "Mammal");
		onChoice(Challenge1TaxonomyGroup.MAMMAL.code);
	}

	public void reptilePressed(View v) {
		Log.d("BUTTON PRESSED", "Reptile");
		onChoice(Challenge1TaxonomyGroup.REPTILE.code);
	}

	/**
	 * Only the first tap on an item counts: it stops the clock, clears awaitingAnswer and blocks
	 * the buttons before scoring, so a second tap, or a tap after a timeout, does nothing.
	 */
	private void onChoice(int choice) {
		Log.d("choiceClicked", "State: " + loadPauseState());
		if (awaitingAnswer) {
			Log.d("choiceClicked", "HANDLER being stopped");
			stopCountDownTimer();
			isTimerStarted = false;
			awaitingAnswer = false;

			setChoicesClickable(false);

			Log.d("BUTTON PRESSED", "CLICKABLE");
			answer(choice);
		}
	}

	/**
	 * Does nothing while the name intro is pending; the intro path shows the item and starts the
	 * clock later.
	 */
	private void updateItem() {
		Log.d("UpdateItem", "START");
		if (!delayNameIntro) {
			Log.d("UpdateItem", "setAnimalItem");

			setAnimalItem();
			startTimer();
		}
	}

	/**
	 * Changing the text plays each switcher's out and in animations.
	 */
	final void setAnimalItem() {
		commonNameSwitcher.setText(currentAnimal.getName());
		scientificNameSwitcher.setText(currentAnimal.getScientificName());
	}

	/**
	 * Refreshes the score, streak and lives text and sets the font on their labels; the score is
	 * formatted with the fixed US grouping.
	 */
	private void updateScoreUI() {
		titleText = (TextView) findViewById(R.id.challenge_score);
		titleText.setTypeface(TypefaceCache.getTypeface(this,
				"Roboto-Regular"));
		titleText.setText(NumberFormat.getNumberInstance(locale)
				.format(score));

		titleText = (TextView) findViewById(R.id.score_label);
		titleText.setTypeface(TypefaceCache.getTypeface(this,
				"Roboto-Regular"));

		titleText = (TextView) findViewById(R.id.challenge_streak_value);
		titleText.setTypeface(TypefaceCache.getTypeface(this,
				"Roboto-Regular"));
		titleText.setText(String.valueOf(streak));

		titleText = (TextView) findViewById(R.id.challenge_streak);
		titleText.setTypeface(TypefaceCache.getTypeface(this,
				"Roboto-Regular"));

		titleText = (TextView) findViewById(R.id.challenge_lives_value);
		titleText.setTypeface(TypefaceCache.getTypeface(this,
				"Roboto-Regular"));
		titleText.setText(String.valueOf(lives));

		titleText = (TextView) findViewById(R.id.challenge_lives);
		titleText.setTypeface(TypefaceCache.getTypeface(this,
				"Roboto-Regular"));
	}

	/**
	 * Refills the clock to a full 19999 ms, then shows the next item while play continues, or
	 * plays the outro once the game is over.
	 */
	final void processNext() {
		Log.d("Process next animal", "TEST");
		Log.d("processNEXT", "Timer has been reset.");

		timeLeft = 19999L;

		if (processNext) {
			updateItem();
		} else {
			playOutro(true);
		}
	}

	/**
	 * Blocks back presses, clears the names, and reverses the intro motions. The listener on the
	 * common-name animation takes the goToResult flag, which decides whether the result screen
	 * follows.
	 */
	void playOutro(boolean goToResult) {

		allowBackPress = false;
		hideProgress();

		// Blank text runs the switchers' out animations, so the names slide away.
		commonNameSwitcher.setText(getString(R.string.blank_text));
		scientificNameSwitcher.setText(getString(R.string.blank_text));

		animation = loadAnimation(R.anim.outro_translate_down);
		animation.setInterpolator(new AnticipateInterpolator(0.5f));
		animation.setAnimationListener(new OutroAnimationListener(this,
				goToResult));
		animation.setStartOffset(500L);
		findViewById(R.id.cname_container).startAnimation(animation);

		ObjectAnimator intro = ObjectAnimator.ofFloat(
				findViewById(R.id.nav_up_container), "translationX",
				new float[] { 0.0f, -200.0f }).setDuration(400L);
		intro.setInterpolator(new AnticipateInterpolator(0.5f));
		intro.start();

		// The background only fades out when the game is being left without showing the result
		// screen.
		if (!goToResult) {
			ObjectAnimator.ofFloat(findViewById(R.id.bottom_background), "alpha",
					new float[] { 1.0f, 0.0f }).setDuration(400L).start();
		}

		animateView(R.id.challenge_label_container,
				R.anim.outro_translate_up, 100L, false);
		animateView(R.id.challenge_score_container,
				R.anim.outro_translate_up, 200L, false);
		animateView(R.id.challenge_streak_container,
				R.anim.outro_translate_up, 300L, false);
		animateView(R.id.challenge_lives_container,
				R.anim.outro_translate_up, 400L, false);
		animateView(R.id.question_center, R.anim.outro_translate_down,
				400L, false);

		// The buttons, the status panel and the pause button are hidden at once instead of
		// animated.
		for (int resId : choiceButtonIds) {
			findViewById(resId).setVisibility(View.INVISIBLE);
		}

		findViewById(R.id.status_image).setVisibility(View.GONE);
		findViewById(R.id.pause_button).setVisibility(View.INVISIBLE);
	}

	/**
	 * Passes the challenge number, final score and best streak to the result screen. Request code
	 * 5 comes back through onActivityResult, which either restarts this challenge or finishes it.
	 */
	final void goToResult() {
		Intent i = new Intent(TaxonomyApplication.getAppContext(),
				ChallengeResultActivity.class);
		i.putExtra("challenge", 1);
		i.putExtra("score", score);
		i.putExtra("maxStreak", maxStreak);

		startActivityForResult(i, 5);
		overridePendingTransition(0, 0);
	}

	/**
	 * CLEAR_TOP brings back an existing challenge menu instead of stacking a new one, and this
	 * activity finishes before it is shown.
	 */
	final void goToChallenge() {
		Intent intent = new Intent(TaxonomyApplication.getAppContext(),
				ChallengeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		finish();
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * Puts one button's icon and ring in the default, correct or incorrect look; iconIndex must be
	 * a valid index (0 to 4) into the icon arrays.
	 */
	void setChoiceState(View container, Challenge1AnswerState result,
			int iconIndex) {
		imageView = (ImageView) container.findViewById(R.id.q_head_image);
		ringImage = (ImageView) container.findViewById(R.id.q_head_ring);

		switch (result) {
		case DEFAULT:
			imageView.setImageDrawable(getResources().getDrawable(
					defaultIconIds[iconIndex]));
			ringImage.setImageDrawable(getResources().getDrawable(
					R.drawable.animal_circle_button_default));
			break;
		case INCORRECT:
			imageView.setImageDrawable(getResources().getDrawable(
					incorrectIconIds[iconIndex]));
			ringImage.setImageDrawable(getResources().getDrawable(
					R.drawable.animal_circle_button_incorrect));
			break;
		case CORRECT:
			imageView.setImageDrawable(getResources().getDrawable(
					correctIconIds[iconIndex]));
			ringImage.setImageDrawable(getResources().getDrawable(
					R.drawable.animal_circle_button_correct));
			break;
		default:
			break;
		}
	}

	/**
	 * DEFAULT brings back the ring, unless the name intro is pending; CORRECT and INCORRECT flip
	 * the ring away and reveal the status head.
	 */
	private void updateStatus(Challenge1AnswerState result) {
		layout = (RelativeLayout) findViewById(R.id.status_image);

		ringImage = (ImageView) layout.findViewById(R.id.q_status);
		// layout now refers to the status head inside the status panel; that head is what gets
		// revealed after the flip.
		layout = (RelativeLayout) layout.findViewById(R.id.q_status_head);

		statusProgressLayout = (RelativeLayout) findViewById(R.id.challenge_progress);

		switch (result) {
		case DEFAULT:
			Log.d("updateStatusUI", "Default");
			if (!delayNameIntro) {
				showProgress();
			}
			break;
		case CORRECT:
			Log.d("updateStatusUI", "Correct");
			flipStatus(layout, statusProgressLayout, true);
			break;
		case INCORRECT:
			Log.d("updateStatusUI", "Incorrect");
			flipStatus(layout, statusProgressLayout, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the ring container 90 degrees about X in 100 ms, edge-on and out of sight; the reveal
	 * listener then shows the status container with the right outcome.
	 */
	private void flipStatus(final RelativeLayout container,
			final RelativeLayout replaceContainer, final boolean isCorrect) {
		imageView = (ImageView) container.findViewById(R.id.q_status_ring);
		ringImage = (ImageView) container.findViewById(R.id.q_status);

		flipAnimator = ObjectAnimator.ofFloat(replaceContainer,
				"rotationX", new float[] { 0.0f, 90.0f });
		flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		flipAnimator.addListener(new Challenge1RevealListener(this,
				replaceContainer, isCorrect, container));

		flipAnimator.setDuration(100L).start();
	}

	/**
	 * The choice code is compared directly with the animal's classification id. Score and the next
	 * animal are settled before the buttons change, so a recreation during the delay restores
	 * state that already counts this answer.
	 */
	private void answer(int choice) {
		Animal chosenAnimal = currentAnimal;
		layout = (RelativeLayout) findViewById(choiceButtonIds[choice]);

		if (chosenAnimal.getClassificationId() == choice) {
			updateScore(true);
			updateScoreUI();
			advance();

			setChoiceState(layout, Challenge1AnswerState.CORRECT, choice);
			updateStatus(Challenge1AnswerState.CORRECT);

			// The delayed runnable moves play on after the feedback has been on screen for a
			// while.
			handler.postDelayed(correctRunnable, 2000L);
		} else {
			updateScore(false);
			updateScoreUI();
			advance();

			// The right class is recorded on a miss, so the follow-up step can point it out.
			correctAnswer = chosenAnimal.getClassificationId();

			setChoiceState(layout, Challenge1AnswerState.INCORRECT,
					choice);
			updateStatus(Challenge1AnswerState.INCORRECT);

			handler.postDelayed(incorrectRunnable, 1000L);
		}
	}

	/**
	 * Scores a timeout as a miss: taps are blocked and a life is lost. No button gets the
	 * incorrect look, because none was chosen.
	 */
	final void timeUp() {
		Animal chosenAnimal = currentAnimal;

		awaitingAnswer = false;
		setChoicesClickable(false);

		updateScore(false);
		updateScoreUI();
		advance();

		correctAnswer = chosenAnimal.getClassificationId();

		updateStatus(Challenge1AnswerState.INCORRECT);

		handler.postDelayed(incorrectRunnable,
				1000L);
	}

	/**
	 * Moves to the next animal or ends the game. The index steps back at the end, so it stays
	 * valid for saving and for the result screen.
	 */
	private void advance() {
		Log.d("SetProcessNext", "State: " + loadPauseState());
		Log.d("SetProcessNext", "totalItems: " + totalItems);

		animalIndex += 1;

		// For example, with 40 items, answering index 39 makes it 40, which ends the game and puts
		// the index back at 39; a miss that brings lives to 0 also ends it.
		if (animalIndex == totalItems || lives < 1) {
			Log.d("QUESTION END", "NEXT ACTIVITY");
			processNext = false;

			animalIndex -= 1;
		} else {
			currentAnimal = TaxonomyApplication.getProgressStore().getAnimal(
					((Integer) animalIds.get(animalIndex)).intValue());
		}
	}

	/**
	 * Applies the scoring rules for one answer; callers refresh the screen afterwards with
	 * updateScoreUI.
	 */
	private void updateScore(boolean correct) {
		if (correct) {
			// The streak counts toward the multiplier only up to 50: a streak of 4 gives 4 × 0.5 +
			// 1 = 3.0, and any streak of 50 or more gives 26.0.
			int streakModifier = (streak < 50 ? streak : 50);
			multiplier = streakModifier * 0.5f + 1.0f;

			// The whole seconds left feed the time bonus, against a 20-second clock: 14500 ms left
			// passes 14.
			long scoreBase = QuizUtil.getTimeBonus(
					(int) (timeLeft / 1000L), 20);
			score += (long) (scoreBase * multiplier);

			// At most one milestone is passed per answer. A jump from 900 to 6000 unlocks only the
			// 1000 milestone now; the 5000 milestone waits for the next correct answer.
			if ((scoreSavePointIndex < scoreMilestones.length)
					&& (score >= scoreMilestones[scoreSavePointIndex])) {
				scoreAchievement(scoreMilestones[scoreSavePointIndex]);
				scoreSavePointIndex++;
			}

			streak++;
			// Checked before maxStreak is raised, so each streak achievement fires only when the
			// player first reaches that length; a second run to 10 after a miss does not repeat
			// it.
			if (streak > maxStreak) {
				streakAchievement(streak);
			}

			maxStreak = streak > maxStreak ? streak : maxStreak;

			// Every 10 correct answers in a row earn back a life
			if (streak > 0 && streak % 10 == 0
					&& lives < 5) {
				lives += 1;
				Toast.makeText(this, R.string.life_toast,
						Toast.LENGTH_LONG).show();

				// Unlocks the life achievements that the miss at one life armed, once lives are
				// back to the full 5 while signed in.
				if (lives == 5 && isSignedIn()) {
					if (achievementStreak1) {
						getGamesClient().unlockAchievement(getString(R.string.ach24_life1));
						achievementStreak1 = false;
					}

					if (achievementStreak2) {
						getGamesClient().unlockAchievement(getString(R.string.ach25_life2));
						achievementStreak2 = false;
					}
				}
			}
		} else {
			// A miss resets the streak and multiplier and costs a life. A miss that leaves exactly
			// one life arms both achievement flags, and any other miss disarms only the second.
			streak = 0;
			multiplier = 1.0f;
			lives -= 1;

			if (lives == 1) {
				achievementStreak1 = true;
				achievementStreak2 = true;
			} else {
				achievementStreak2 = false;
			}
		}
	}

	/**
	 * Sets clickability on all five buttons.
	 */
	void setChoicesClickable(boolean clickable) {

		for (int resId : choiceButtonIds) {
			layout = (RelativeLayout) findViewById(resId);
			layout.setClickable(clickable);
		}
	}

	/**
	 * Re-arms awaitingAnswer, puts every button back to its default look by its own index, and
	 * brings the ring back.
	 */
	final void resetChoices() {
		awaitingAnswer = true;

		for (int index = 0; index < choiceButtonIds.length; index++) {
			layout = (RelativeLayout) findViewById(choiceButtonIds[index]);
			setChoiceState(layout, Challenge1AnswerState.DEFAULT, index);
		}

		updateStatus(Challenge1AnswerState.DEFAULT);
	}

	/**
	 * The request code is not checked, so any OK result relaunches this screen with fromResult
	 * set.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Log.d("CHALLENGE1 ACTIVITY", "RESULT OK");

			// The same Intent is reused, so the restarted game keeps its original extras and adds
			// fromResult.
			Intent refresh = getIntent();
			refresh.putExtra("fromResult", true);

			startActivity(refresh);
			finish();
			overridePendingTransition(0, 0);
		}

		// A cancelled result leaves the challenge with no transition animation.
		if (resultCode == RESULT_CANCELED) {
			Log.d("CHALLENGE1 ACTIVITY", "RESULT CANCELED");

			finish();
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * super is never called, so Back does nothing unless play is running; then it asks for
	 * confirmation through the dialog's listeners.
	 */
	@Override
	public void onBackPressed() {
		Log.d("CHALLENGE1 ACTIVITY", "ON BACK PRESSED");

		if (allowBackPress) {
			AlertDialog.Builder builder;
			// The Holo light dialog theme is used on Honeycomb and later; older versions get the
			// default builder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT);
			} else {
				builder = new AlertDialog.Builder(this);
			}

			builder.setTitle(getString(R.string.challenge_dialog_title));
			builder.setMessage(
					getString(R.string.challenge_dialog_message))
					.setCancelable(true)
					.setPositiveButton(
							getString(R.string.challenge_positive_button),
							new Challenge1DialogListener(
									this))
					.setNegativeButton(
							getString(R.string.challenge_negative_button),
							new Challenge1CancelListener(this));

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Sets the pause button's look for a state. PAUSING blocks the button and spins its icon;
	 * PAUSED greys the background and shows a resume icon; DEFAULT brings back the normal look.
	 */
	void updatePauseButton(Challenge1PlayState state) {
		pauseButton = (LinearLayout) findViewById(R.id.pause_button);

		switch (state) {
		case PAUSED:
			pauseButton.setClickable(true);
			pauseButton.setBackgroundColor(getResources().getColor(
					R.color.paused_color));
			pauseIcon = (ImageView) findViewById(R.id.pause_icon);
			pauseIcon.clearAnimation();
			pauseIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_resume_challenge));

			applyPausedLook();
			break;
		case PAUSING:
			pauseButton.setClickable(false);
			pauseButton.setBackgroundColor(getResources().getColor(
					R.color.pausing_color));
			pauseIcon = (ImageView) findViewById(R.id.pause_icon);
			pauseIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_pausing_challenge));

			animation = AnimationUtils.loadAnimation(this,
					R.anim.rotate_infinite);
			pauseIcon.startAnimation(animation);

			clearPausedLook();
			break;
		case DEFAULT:
			pauseButton.setClickable(true);
			pauseButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			pauseIcon = (ImageView) findViewById(R.id.pause_icon);
			pauseIcon.clearAnimation();
			pauseIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_pause_challenge));

			clearPausedLook();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the pause state in SharedPreferences rather than the Bundle, so it outlives
	 * recreation. commit() writes synchronously, so a loadPauseState that follows sees the new
	 * value.
	 */
	final void savePauseState(int pauseState) {
		prefs = getSharedPreferences("taxonomyPauseRecord", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("pauseState", pauseState);
		editor.commit();
	}

	/**
	 * Defaults to DEFAULT when nothing has been saved yet.
	 */
	final int loadPauseState() {
		prefs = getSharedPreferences("taxonomyPauseRecord", Context.MODE_PRIVATE);

		return prefs.getInt("pauseState", Challenge1PlayState.DEFAULT.code);
	}

	/**
	 * Zero saturation turns the bottom background to greyscale, and the top line gets a grey
	 * version of the challenge colour as well.
	 */
	private void applyPausedLook() {
		pauseIcon = (ImageView) findViewById(R.id.bottom_background);

		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		pauseIcon.setColorFilter(filter);

		topLine = findViewById(R.id.q_top_line);
		topLine.setBackgroundColor(QuizUtil.toGrayscale(getResources()
				.getColor(R.color.challenge1_light)));
	}

	/**
	 * Undoes applyPausedLook, bringing back the full-colour background and top line.
	 */
	private void clearPausedLook() {
		pauseIcon = (ImageView) findViewById(R.id.bottom_background);
		pauseIcon.clearColorFilter();

		topLine = findViewById(R.id.q_top_line);
		topLine.setBackgroundColor(getResources().getColor(
				R.color.challenge1_light));
	}

	/**
	 * Gives the back container its normal and pressed colours, its icon and its divider line, and
	 * sets its click listener.
	 */
	private void setupNavUp() {
		layout = (RelativeLayout) findViewById(R.id.nav_up_container);
		QuizUtil.setPressedBackground(layout, getResources()
				.getColor(R.color.challenge1_light), getResources()
				.getColor(R.color.challenge1_dark));

		imageView = (ImageView) layout.findViewById(R.id.nav_up_icon);
		imageView.setImageDrawable(getResources().getDrawable(
				R.drawable.nav_challenge_icon1));

		topLine = findViewById(R.id.nav_up_line);
		topLine.setBackgroundColor(getResources().getColor(
				R.color.challenge1_dark));

		layout.setOnClickListener(new Challenge1BackListener(this));
	}

	/**
	 * Clears the ring's animation before hiding it, so the animation does not keep running on a
	 * view that is gone.
	 */
	final void hideProgress() {
		layout = (RelativeLayout) findViewById(R.id.challenge_progress);

		layout.clearAnimation();
		layout.setVisibility(View.GONE);
	}

	@Override
	public void onSignInFailed() {
	}

	/**
	 * After sign-in, achievements and scores queued while signed out are sent.
	 */
	@Override
	public void onSignInSucceeded() {
		pushPendingAchievements();
		pushPendingScores();
	}

	/**
	 * Maps the streak lengths 10, 25, 50, 75 and 100 to achievements; any other length does
	 * nothing.
	 */
	private void streakAchievement(int streak) {
		switch (streak) {
		case 10:
			unlockAchievement(getString(R.string.ach12_streak1));
			break;
		case 25:
			unlockAchievement(getString(R.string.ach13_streak2));
			break;
		case 50:
			unlockAchievement(getString(R.string.ach14_streak3));
			break;
		case 75:
			unlockAchievement(getString(R.string.ach15_streak4));
			break;
		case 100:
			unlockAchievement(getString(R.string.ach16_streak5));
			break;
		}
	}

	/**
	 * Receives values from scoreMilestones, so every milestone there needs a case here.
	 */
	private void scoreAchievement(int scoreSavePoint) {
		switch (scoreSavePoint) {
		case 1000:
			unlockAchievement(getString(R.string.ach17_score1));
			break;
		case 5000:
			unlockAchievement(getString(R.string.ach18_score2));
			break;
		case 10000:
			unlockAchievement(getString(R.string.ach19_score3));
			break;
		case 25000:
			unlockAchievement(getString(R.string.ach20_score4));
			break;
		case 50000:
			unlockAchievement(getString(R.string.ach21_score5));
			break;
		}
	}

	/**
	 * Sends each queued achievement and removes it through the iterator, which is the way to
	 * remove items from the list while looping over it.
	 */
	private void pushPendingAchievements() {
		if (isSignedIn()) {
			Iterator<String> iterator = TaxonomyApplication.getPendingAchievements()
					.iterator();
			while (iterator.hasNext()) {
				String achievementId = iterator.next();
				getGamesClient().unlockAchievement(achievementId);
				iterator.remove();
			}
			return;
		}
	}

	/**
	 * When signed out, the achievement is queued at most once, so repeated unlocks before sign-in
	 * add no duplicates.
	 */
	private void unlockAchievement(String achievementId) {
		if (!isSignedIn()) {
			Log.d("Not signed in", "Achievements will be pushed later");

			// Queue the achievement once until the user signs in
			boolean alreadyPending = false;
			for (String pendingId : TaxonomyApplication
					.getPendingAchievements()) {
				if (pendingId.equals(achievementId)) {
					alreadyPending = true;
				}
			}

			if (!alreadyPending) {
				TaxonomyApplication.getPendingAchievements().add(achievementId);
			}
			return;
		}

		getGamesClient().unlockAchievement(achievementId);
	}

	/**
	 * Sends each queued leaderboard score and removes it while iterating; a null value is sent as
	 * 0.
	 */
	private void pushPendingScores() {
		if (isSignedIn()) {
			Iterator<Map.Entry<String, Long>> iterator = TaxonomyApplication.getStateMap()
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Long> entry = iterator.next();
				String leaderboardId = entry.getKey();
				long value = entry.getValue() == null ? 0L
						: entry.getValue();
				getGamesClient().submitScore(leaderboardId, value);
				iterator.remove();
			}
			return;
		}
	}

}
