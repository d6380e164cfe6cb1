/*
 * Runs a timed quiz round in which a category name is shown and the player picks one of four
 * animals, earning points, a streak multiplier and lives, and unlocking game achievements.
 * onCreate either builds fresh state through initializeData or restores it from the bundle.
 * onResume then resumes or restarts the 20-second countdown and shows the next item. A tap or a
 * time-up goes through updateScoring, advanceItem and a status flip animation, and a delayed
 * runnable moves the round on. When the ids run out or lives drop below one, processNext turns
 * false and the outro leads to the result screen; pause state lives in shared preferences rather
 * than in fields.
 */
package com.pelnelio.taxonomy;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pelnelio.taxonomy.model.Animal;
import com.pelnelio.taxonomy.ui.TypefaceCache;
import com.pelnelio.taxonomy.database.QuizUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Second challenge quiz.  The user is shown a category and picks, from four animals, the one
 * that belongs to it.
 */
@SuppressLint("NewApi")
public class Challenge2Activity extends BaseGameActivity {
	/**
	 * Order of the four choice tabs; position i here is also the index into animalList for that
	 * tab, and the click listener passes the same index back to choiceClicked.
	 */
	static final int [] choiceViewIds = new int[]{
		R.id.animal_choice1, 
		R.id.animal_choice2, 
		R.id.animal_choice3, 
		R.id.animal_choice4};
	/**
	 * Parallel with darkIconIds, redIconIds and categoryNameIds and indexed by an animal's
	 * classification id, so entry k of each array must refer to the same category.
	 */
	private static final int [] greenIconIds = new int[] {
		R.drawable.q_ic_green_amphibian,
		R.drawable.q_ic_green_bird,
		R.drawable.q_ic_green_fish,
		R.drawable.q_ic_green_mammal,
		R.drawable.q_ic_green_reptile};
	private static final int [] darkIconIds = new int[] {
		R.drawable.q_ic_dark_amphibian,
		R.drawable.q_ic_dark_bird,
		R.drawable.q_ic_dark_fish,
		R.drawable.q_ic_dark_mammal,
		R.drawable.q_ic_dark_reptile};
	private static final int [] redIconIds = new int [] {
		R.drawable.q_ic_red_amphibian,
		R.drawable.q_ic_red_bird,
		R.drawable.q_ic_red_fish,
		R.drawable.q_ic_red_mammal,
		R.drawable.q_ic_red_reptile};
	private static final int [] categoryNameIds = new int[] {
		R.string.amphibian,
		R.string.bird,
		R.string.fish,
		R.string.mammal,
		R.string.reptile};
	/**
	 * Score thresholds in ascending order; scoreSavePoint holds the index of the next one still to
	 * be reached.
	 */
	private static final int [] scoreMilestones = new int [] {
		1000,5000,10000,25000,50000};
	/**
	 * Fixed locale for grouping separators in the score display, e.g. 12345 shows as "12,345"
	 * whatever the device language.
	 */
	private static final Locale usLocale = Locale.US;
	
	ImageView statusIcon;
	private ImageView icon;
	ImageView statusRing;
	private ImageView pauseIcon;
	
	TextView textView;
	RelativeLayout currentLayout;
	RelativeLayout progressLayout;
	
	/**
	 * Classification id of the animal being asked about, captured before advanceItem replaces
	 * currentAnimal, so the icon tinting after an answer still refers to the answered question.
	 */
	private int classificationAnswer;
	/**
	 * Position in animalIdList of the current animal; it also picks the difficulty of the
	 * distractors in loadNextAnimalChoices.
	 */
	private int animalIndex;
	/**
	 * Index in animalList of the tab holding currentAnimal, set after the shuffle;
	 * oldCorrectAnswer keeps the previous value because advanceItem reloads the choices before the
	 * feedback for the answered question is shown.
	 */
	private int correctAnswer;
	int oldCorrectAnswer;
	/**
	 * Recomputed from the streak on each correct answer and reset to 1.0 on a miss.
	 */
	private float multiplier; 
	private long score;
	private int scoreSavePoint;
	private int maxStreak;
	/**
	 * True when this instance was started again from the result screen; it skips the bottom
	 * background fade-in.
	 */
	private boolean fromResult;
	/**
	 * Gate for choiceClicked; cleared as soon as one answer is taken, so repeated taps score only
	 * once.
	 */
	boolean answerEnabled;
	
	/**
	 * Classification id of the tapped animal; indexes the green and red icon arrays.
	 */
	private int answer;
	/**
	 * Remaining milliseconds of the current question, 20000 at the start of each one; scoring
	 * converts it to whole seconds.
	 */
	long timeLeft;
	/**
	 * Wall-clock time of the last onPause, used in onResume to deduct the time spent away.
	 */
	private long startPauseTime;
	private int lives;
	private int streak;
	int totalItems;

	/**
	 * The four Animal choices in tab order: three distractors plus currentAnimal, shuffled.
	 */
	private List animalList;
	private Animal currentAnimal;
	
	/**
	 * While true, updateItem neither shows the category nor starts the timer, and the question
	 * marks stay hidden; set on a fresh start.
	 */
	boolean delayNameIntro;
	boolean paused;
	/**
	 * onBackPressed ignores the key entirely while this is false.
	 */
	boolean allowBackPress;
	/**
	 * Both flags are set when lives fall to exactly 1, and a life achievement unlocks if lives are
	 * then refilled to 5 while signed in; any miss that leaves lives other than 1 clears only
	 * achievementStreak2.
	 */
	private boolean achievementStreak1;
	private boolean achievementStreak2;
	
	private View currentView;
	private Animation animation;

    ProgressBar progressRing;

    LinearLayout pauseButton;

    private boolean timerStarted;

    boolean processNext;
	/**
	 * Ids of this run's animals in question order; onSaveInstanceState casts it to
	 * ArrayList<Integer>, so it has to stay an ArrayList.
	 */
	List animalIdList;
	Handler handler;
    private UpdateIdListTask idListTask;
    /**
     * Checked in onResume: while false, an UpdateIdListTask is started there, and onPause cancels
     * it.
     */
    boolean idListGenerated;
	CountDownTimer countDownTimer;
	
	private ObjectAnimator animator;
	
    Animation pendingAnimation;
    ObjectAnimator pendingAnimator;

    private SharedPreferences preferences;
    
    /**
     * Not saved in the bundle; it becomes true only when the activity is recreated while the name
     * intro is still pending, and then onResume reveals the category and question marks directly
     * instead of calling updateItem.
     */
    private boolean secondRun;
    /**
     * Posted 2000 ms after a correct answer; incorrectRunnable follows a miss or time-up after
     * 1000 ms, and timerRunnable is posted by startTimer and removed by stopCountDownTimer.
     */
    Runnable correctRunnable = new Challenge2CleanupRunnable(this);
    private Runnable incorrectRunnable = new Challenge2CorrectRunnable(this);
    private Runnable timerRunnable = new Challenge2CountdownStarter(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Created before any state is set up, since onResume and the answer paths post runnables
		// to it.
		handler = new Handler();
		setContentView(R.layout.challenge2_layout);
		Bundle extras = getIntent().getExtras();
		if(extras != null)
			fromResult = extras.getBoolean("fromResult", false);
		// A null bundle means a fresh start: load the ids and choices and play the intro.
		// Otherwise every field comes from the bundle, and restoreState runs again later from
		// onRestoreInstanceState with the same bundle.
		if(savedInstanceState == null){
			initializeData();
			playIntroAnimations();
			delayNameIntro = true;
		} else {
			restoreState(savedInstanceState);
			// Marks a recreation that happened while the name intro was pending, for onResume.
			if(!secondRun && delayNameIntro){
				secondRun = true;
			}
		}
		// Runs in both branches once state exists, because setUpChoices reads animalList for the
		// tab names.
		initializeUI();
		setUpChoices();		
		
	}
	
	/**
	 * Initializes objects needed by the activity.
	 */
	private void initializeData(){
		Log.d("initializeData", "Start");
		// Requests up to 50 easy challenge ids; totalItems follows the list's actual size, and
		// get(animalIndex) with index 0 expects at least one id.
		animalIdList = TaxonomyApplication.getProgressStore().getRandomChallengeAnimalIds("EASY", 50);
		totalItems = animalIdList.size();
		processNext = true;
		lives = 5;
		multiplier = 1.0f;
		// Choices start unclickable; answerEnabled is also false here, so choiceClicked ignores
		// taps until it is set.
		setChoicesEnabled(false);
		currentAnimal = TaxonomyApplication.getProgressStore().getAnimal(
				((Integer)animalIdList.get(animalIndex)).intValue());
		loadNextAnimalChoices();
		timerStarted = false;
		// Resets the shared-preference pause state, which otherwise carries over from an earlier
		// run of this screen.
		savePauseState(PauseState.DEFAULT.value);
		paused = false;
	}
	
	/**
	 * Initializes UI for the activity.
	 */
	private void initializeUI(){
		Log.d("initializeUI", "Start");
		updateScoreViews();
		initNavUp();
		// Each tab's listener carries its fixed index i, matching the animalList position shown in
		// that tab.
		for(int i = 0; i < choiceViewIds.length; i++){
			currentLayout = (RelativeLayout)findViewById(choiceViewIds[i]);
			currentLayout.setOnClickListener(new Challenge2ChoiceClickListener(this, i));
		}		
		textView = (TextView)findViewById(R.id.challenge2_animal_item);
		// The category text, progress ring and status image start hidden; showAnimalItem and
		// showProgressRing reveal them for each question.
		textView.setVisibility(View.INVISIBLE);
		currentLayout = (RelativeLayout)findViewById(R.id.challenge_progress);
		currentLayout.setVisibility(View.INVISIBLE);
		currentLayout = (RelativeLayout)findViewById(R.id.status_image);
		currentLayout.setVisibility(View.GONE);
		icon = (ImageView)findViewById(R.id.bottom_background);
		icon.setImageDrawable(getResources().getDrawable(R.drawable.bottom_background_ch2));
		findViewById(R.id.line).setBackgroundColor(getResources().getColor(R.color.challenge2_light));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
        // Starts the id-list task on every resume until idListGenerated is true; because onPause
        // cancels it, an unfinished task is started again on the next resume.
        if(!idListGenerated){
            Log.d("ONRESUME", "ID LIST not generated");
            idListTask = new UpdateIdListTask(this);
            idListTask.execute((Object) null);
        }
		paused = false;
		int pauseState = getPauseState();
		if(!delayNameIntro){
			findViewById(R.id.challenge2_animal_item).setVisibility(View.VISIBLE);
		}
		// A stored PAUSED state hides the question, ring, status and choices and stops accepting
		// answers; clearing timerStarted skips the remaining-time math below, so timeLeft is reset
		// to the full 20000 ms.
		if(pauseState == PauseState.PAUSED.value){
			applyPauseState(PauseState.PAUSED);
			timerStarted = false;
			findViewById(R.id.challenge_progress).setVisibility(View.INVISIBLE);
			findViewById(R.id.status_image).setVisibility(View.INVISIBLE);
			findViewById(R.id.challenge2_animal_item).setVisibility(View.INVISIBLE);
			setChoicesEnabled(false);
			setChoiceVisibility(View.INVISIBLE);
			answerEnabled = false;
		} else if(pauseState == PauseState.PAUSING.value){
			applyPauseState(PauseState.PAUSING);
		}
		// True while a question is still in play; false means the run is over, and
		// processNextAnimal plays the outro.
		if(processNext){
			Log.d("ON RESUME", "IS TIMER STARTED? : " + timerStarted);
			boolean timeUp = false;
			if(timerStarted){
				Log.d("onResume", "Timer has started.  Calculating time left.");
				// Deducts the time spent away: timeLeft 12000 and 5000 ms away leaves 7000, while
				// 15000 ms away gives -3000, so the question is handled as a time-up and scored as
				// a miss.
				long diff = Math.abs(System.currentTimeMillis() - startPauseTime);
				Log.d("Time Difference", diff + "");
				long msLeft = timeLeft - diff; //time in milliseconds
				Log.d("Time Left on Resume", msLeft + "");
				if(msLeft > 0){
					timeLeft = msLeft;
				}else {
					Log.d("Time Left on resume was <0", "There was no time left.  This item will be marked incorrect.");
					timeUp = true;
					handleTimeUp();
				}
			} else {
				timeLeft = 20000L;
				Log.d("onResume", "Timer not started so no calculations for time");
			}
			// After a recreation during the intro, the category and question marks are revealed
			// here without starting the timer; otherwise updateItem shows the item and starts the
			// timer, unless time ran out or the game is paused.
			if(delayNameIntro && secondRun && pauseState == PauseState.DEFAULT.value){
				Log.d("ONRESUME", "IS SECOND RUN");
				findViewById(R.id.pause_button).setVisibility(View.VISIBLE);
				showAnimalItem();
				allowBackPress = true;
				for(int i = 0; i < choiceViewIds.length; i++){
					currentLayout = (RelativeLayout)findViewById(choiceViewIds[i]);
					textView = ((TextView)currentLayout.findViewById(R.id.question_mark));
					textView.setVisibility(View.VISIBLE);
					textView.setTypeface(
							TypefaceCache.getTypeface(
									this, "Roboto-Light"));
				}
			}
			else if (!timeUp && pauseState != PauseState.PAUSED.value) {
					updateItem();
			}
			// The ring is reset to full and its rotation restarted on every resume while a
			// question is in play.
			currentLayout = (RelativeLayout)findViewById(R.id.challenge_progress);
			progressRing = (ProgressBar)currentLayout.findViewById(R.id.challenge_progress_ring);
			startProgressAnimation(progressRing);
		} else {
			findViewById(R.id.challenge_progress).setVisibility(View.INVISIBLE);
			findViewById(R.id.status_image).setVisibility(View.INVISIBLE);
			processNextAnimal();
		}		
	}
	
	/**
	 * Swaps the countdown ring for the answer status image.
	 */
	final void showStatusImage(){
		hideProgressRing();
		currentLayout = (RelativeLayout)findViewById(R.id.status_image);
		currentLayout.setVisibility(View.VISIBLE);
	}
	
	private void showProgressRing(){
		currentLayout = (RelativeLayout)findViewById(R.id.status_image);
		currentLayout.setVisibility(View.GONE);
		currentLayout = (RelativeLayout)findViewById(R.id.challenge_progress);
		currentLayout.setVisibility(View.VISIBLE);
		progressRing = (ProgressBar)currentLayout.findViewById(R.id.challenge_progress_ring);
		startProgressAnimation(progressRing);
		textView = (TextView)currentLayout.findViewById(R.id.challenge_progress_text);
		textView.setTypeface(
				TypefaceCache.getTypeface(
						this, "Roboto-Regular"));
		textView.setText("21");
	}
	
	/**
	 * Prepares the progress ring for animation.
	 * @param progressBar progress ring to reset and animate
	 */
	private void startProgressAnimation(ProgressBar progressBar){
		// Max and progress match the 20000 ms question length, so the ring starts full.
		progressBar.setMax(20000);
		progressBar.setProgress(20000);
		progressBar.startAnimation(
				loadAnimation(
						R.anim.rotate_animation));
	}
	
	private Animation loadAnimation(int id){
		return AnimationUtils.loadAnimation(this, id);
	}
	
	/**
	 * Animates a view.
	 * @param id view id
	 * @param animId animation id
	 * @param overshoot determines if the animation should overshoot (true) or undershoot (false)
	 */
	void animateView(int id, int animId, boolean overshoot){
		// Writes the shared currentView and animation fields, so a later call replaces what they
		// refer to.
		currentView = findViewById(id);
		animation = AnimationUtils.loadAnimation(this, animId);
		if(overshoot){
			animation.setInterpolator(new OvershootInterpolator(0.5f));
		} else {
			animation.setInterpolator(new AnticipateInterpolator(0.5f));			
		}
		currentView.startAnimation(animation);
	}
	
	private void playIntroAnimations(){	
		// Hides the choices, ring and pause button, then slides each block in with start offsets
		// from 100 to 500 ms; only the question_center animation carries a listener, so follow-up
		// work hangs off that one.
		setChoiceVisibility(View.INVISIBLE);
		findViewById(R.id.challenge_progress).setVisibility(View.INVISIBLE);
		findViewById(R.id.pause_button).setVisibility(View.INVISIBLE);
		animation = AnimationUtils.loadAnimation(this, R.anim.intro_translate_up);
		animation.setInterpolator(new OvershootInterpolator(0.5f));
		animation.setAnimationListener(new Challenge2ChoicesAnimListener(this));
		animation.setStartOffset(500);
		currentLayout = (RelativeLayout)findViewById(R.id.question_center);
		currentLayout.startAnimation(animation);
		// The navigation container slides in from 200 px to the left over 400 ms.
		final ObjectAnimator navAnimator = 
				ObjectAnimator.ofFloat(
				findViewById(R.id.nav_up_container), 
				"translationX", 
				new float  [] {-200.0f, 0.0f}).setDuration(400L);
		navAnimator.setInterpolator(new OvershootInterpolator(0.5f));		
		navAnimator.start();
		// The bottom background fades in only when this start did not come from the result screen.
		if(!fromResult){
			ObjectAnimator.ofFloat(
					findViewById(R.id.bottom_background), 
					"alpha", 
					new float [] {0.0f, 1.0f}).setDuration(400L).start();
		}
		animateViewWithDelay(R.id.challenge2_progress_container, R.anim.intro_translate_up, 300, true);
		animateViewWithDelay(R.id.challenge2_animal_item_container, R.anim.intro_translate_up, 400, true);
		animateViewWithDelay(R.id.challenge_label_container, R.anim.intro_translate_down, 100, true);
		animateViewWithDelay(R.id.challenge_score_container, R.anim.intro_translate_down, 200, true);
		animateViewWithDelay(R.id.challenge_streak_container, R.anim.intro_translate_down, 300, true);
		animateViewWithDelay(R.id.challenge_lives_container, R.anim.intro_translate_down, 400, true);		
	}
	
	private void animateViewWithDelay(int id, int animId, long delay, boolean overshoot){
		// Same as animateView, plus a start offset in milliseconds.
		animation = AnimationUtils.loadAnimation(this, animId);
		animation.setStartOffset(delay);
		if(overshoot){
			animation.setInterpolator(new OvershootInterpolator(0.5f));
		} else {
			animation.setInterpolator(new AnticipateInterpolator(0.5f));
		}
		currentView = findViewById(id);
		currentView.startAnimation(animation);
	}
	
	private void restoreState(Bundle savedInstanceState){
		// Reads back every key written by onSaveInstanceState, so the key strings must match
		// there; a missing key yields 0, false or null.
		answer = savedInstanceState.getInt("answer");
		totalItems = savedInstanceState.getInt("totalItems");
		lives = savedInstanceState.getInt("life");
		streak = savedInstanceState.getInt("streak");
		score = savedInstanceState.getLong("score");
		animalIndex = savedInstanceState.getInt("animalIndicator");
		multiplier = savedInstanceState.getFloat("multiplier");
		processNext = savedInstanceState.getBoolean("processNext");
		currentAnimal = savedInstanceState.getParcelable("currentAnimal");
		animalIdList = savedInstanceState.getIntegerArrayList("animalIDList");
		correctAnswer = savedInstanceState.getInt("correctAnswer");
		oldCorrectAnswer = savedInstanceState.getInt("oldCorrectAnswer");
		animalList = savedInstanceState.getParcelableArrayList("animalList");
		delayNameIntro = savedInstanceState.getBoolean("delayNameIntro");
		startPauseTime = savedInstanceState.getLong("startPauseTime");
		timeLeft = savedInstanceState.getLong("timeLeft");
		timerStarted = savedInstanceState.getBoolean("isTimerStarted");
		classificationAnswer = savedInstanceState.getInt("classificationAnswer");
		maxStreak = savedInstanceState.getInt("maxStreak");
		scoreSavePoint = savedInstanceState.getInt("scoreSavePointIndicator");
		achievementStreak1 = savedInstanceState.getBoolean("achievementStreak1");
		achievementStreak2 = savedInstanceState.getBoolean("achievementStreak2");
		allowBackPress = savedInstanceState.getBoolean("allowBackPress");
        idListGenerated = savedInstanceState.getBoolean("isIDListGenerated");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		Log.d("ON SAVE INSTANCE", "TEST");
		outState.putInt("answer", answer);
		outState.putInt("totalItems", totalItems);
		outState.putInt("life", lives);
		outState.putInt("streak", streak);
		outState.putLong("score", score);
		outState.putInt("animalIndicator", animalIndex);
		outState.putFloat("multiplier", multiplier);
		outState.putBoolean("processNext", processNext);
		outState.putParcelable("currentAnimal", currentAnimal);
		// Both casts need the lists to be ArrayLists; animalList comes from the progress store and
		// is also appended to and shuffled.
		outState.putIntegerArrayList("animalIDList",(ArrayList<Integer>)animalIdList);
		outState.putInt("correctAnswer", correctAnswer);
		outState.putInt("oldCorrectAnswer", oldCorrectAnswer);
		outState.putParcelableArrayList("animalList",(ArrayList<Animal>)animalList);
		outState.putBoolean("delayNameIntro", delayNameIntro);
		outState.putLong("startPauseTime", startPauseTime);
        outState.putLong("timeLeft", timeLeft);
       	outState.putBoolean("isTimerStarted", timerStarted);
    	outState.putInt("classificationAnswer", classificationAnswer);
    	outState.putInt("maxStreak", maxStreak);
    	outState.putInt("scoreSavePointIndicator", scoreSavePoint);
        outState.putBoolean("achievementStreak1", achievementStreak1);
        outState.putBoolean("achievementStreak2", achievementStreak2);
        outState.putBoolean("allowBackPress", allowBackPress);
        outState.putBoolean("isIDListGenerated", idListGenerated);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	Log.d("ON RESTORE INSTANCE STATE", "TEST");
        // Runs after onCreate has already restored from the same bundle, so the fields are set
        // twice with identical values.
        restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }	
	
	/**
	 * Processes the user's selection for the activity's challenge quiz.
	 * @param choiceIndex index of the selected choice
	 */
	void choiceClicked(int choiceIndex){
		// Only the first tap after answers are enabled counts; the timer is stopped first, so
		// timeLeft keeps the value the time bonus reads.
		if(answerEnabled){
			Log.d("choiceClicked", "HANDLER being stopped");
            stopCountDownTimer();
			timerStarted = false;
			answerEnabled = false;
			setChoicesEnabled(false);	
			Log.d("BUTTON PRESSED", "CLICKABLE");
			// The tapped tab's index maps directly into animalList, because setUpChoices fills the
			// tabs in the same order.
			Animal tempAnimal = (Animal)animalList.get(choiceIndex);
			checkAnswer(tempAnimal.getClassificationId(), choiceIndex);
		}
	}

	/**
	 * Loads the possible answers for this challenge quiz.
	 */
	private void loadNextAnimalChoices(){
		// Keeps the outgoing correct index before the list is replaced.
		oldCorrectAnswer = correctAnswer;
		// Distractor difficulty rises with progress: indexes 0–24 use EASY, 25–49 MEDIUM, and 50
		// and above draw from getRandomOtherAnimals.
		if(animalIndex < 25){
			animalList = 
					TaxonomyApplication.getProgressStore().getChallengeOtherAnimals(currentAnimal.getClassificationId(), 
							3, "EASY");
		} else if(animalIndex < 50) {
			animalList = 
					TaxonomyApplication.getProgressStore().getChallengeOtherAnimals(currentAnimal.getClassificationId(), 
							3, "MEDIUM");
		} else {
			animalList = 
					TaxonomyApplication.getProgressStore().getRandomOtherAnimals(currentAnimal.getClassificationId(), 3);
		}
		// Three distractors plus the current animal make the four tabs; after the shuffle, indexOf
		// finds where the answer landed, e.g. position 2 gives correctAnswer 2.
		animalList.add(currentAnimal);
		Collections.shuffle(animalList);
		correctAnswer = animalList.indexOf(currentAnimal);
	}
	
	/**
	 * Compares user's selected choice with the correct choice for this challenge quiz.
	 * @param chosenCategory category of the user's selection
	 * @param choiceIndex index of the selected choice
	 */
	private void checkAnswer(int chosenCategory, int choiceIndex){
		// The classification of the current animal is the category being asked for. A choice counts
		// as correct when its classification equals this value, so another animal in the same category is
		// accepted too.
		Animal selectedAnimal = currentAnimal;
		answer = chosenCategory;
		currentLayout = (RelativeLayout)findViewById(choiceViewIds[choiceIndex]);
		classificationAnswer = selectedAnimal.getClassificationId();
		// Scoring runs before advanceItem so that streak and lives reflect this answer when
		// advanceItem decides whether the run continues; advanceItem may replace currentAnimal and
		// animalList, which is why answer and classificationAnswer are captured first.
		if(classificationAnswer == chosenCategory){
			updateScoring(true);
			updateScoreViews();
			advanceItem();
			updateChoiceStyle(currentLayout, AnswerState.CORRECT, false);
			updateStatusImage(AnswerState.CORRECT);
			// Correct feedback is held for 2000 ms, twice as long as for a miss.
			handler.postDelayed(correctRunnable, 2000L);
		} else {
			updateScoring(false);
			updateScoreViews();
			advanceItem();
			updateChoiceStyle(currentLayout, AnswerState.INCORRECT, false);
			updateStatusImage(AnswerState.INCORRECT);
			handler.postDelayed(incorrectRunnable, 1000L);
		}
	}
	
	private void advanceItem(){
		// Moves on while ids remain and at least one life is left. At the end, e.g. totalItems 50
		// with the index stepping from 49 to 50, processNext becomes false and the index steps
		// back to 49 so it still points at a valid entry.
		animalIndex++;
		Log.d("SetProcessNext", "totalItems: " + totalItems);
		if(animalIndex != totalItems && lives >= 1){
			currentAnimal = TaxonomyApplication.getProgressStore().getAnimal(
					((Integer)animalIdList.get(animalIndex)).intValue());
			loadNextAnimalChoices();
		} else {
			processNext = false;
			animalIndex--;
			oldCorrectAnswer = correctAnswer;
		}
	}
	
	/**
	 * Updates a choice tab based on given style.
	 * @param tabView view for the choice tab
	 * @param status style state for the choice tab
	 */
	void updateChoiceStyle(ViewGroup tabView, AnswerState status, boolean isTimeUp){
		// Every style first hides the question mark and shows the category icon; DEFAULT then
		// hides the icon again.
		textView = (TextView)tabView.findViewById(R.id.question_mark);
		textView.setVisibility(View.INVISIBLE);
		icon = (ImageView)tabView.findViewById(R.id.classification_icon);
		icon.setVisibility(View.VISIBLE);
		switch(status){
			case DEFAULT:
				icon.setVisibility(View.INVISIBLE);
				if(!delayNameIntro){
					textView.setVisibility(View.VISIBLE);
					textView.setTypeface(
							TypefaceCache.getTypeface(
									this, "Roboto-Light"));			
				}
				break;
			case CORRECT:
				textView = ((TextView)tabView.findViewById(R.id.common_name));
				textView.setTextColor(getResources().getColor(R.color.correct_light));
				textView = ((TextView)tabView.findViewById(R.id.scientific_name));
				textView.setTextColor(getResources().getColor(R.color.correct_light));
				// On a time-up the icon shows the asked category; otherwise it shows the tapped
				// animal's category.
				if(isTimeUp){
					icon.setImageDrawable(getResources().getDrawable(greenIconIds[classificationAnswer]));
				}
				else{
					icon.setImageDrawable(getResources().getDrawable(greenIconIds[answer]));
				}
				break;
			case INCORRECT:
				textView = ((TextView)tabView.findViewById(R.id.common_name));
				textView.setTextColor(getResources().getColor(R.color.incorrect_light));
				textView = ((TextView)tabView.findViewById(R.id.scientific_name));
				textView.setTextColor(getResources().getColor(R.color.incorrect_light));
				icon.setImageDrawable(getResources().getDrawable(redIconIds[answer]));
				break;
		}
	}
	
	void setChoicesEnabled(boolean enabled){
		// Both clickable and enabled are toggled on all four tabs.
		for(int id: choiceViewIds){
			currentLayout = (RelativeLayout)findViewById(id);
			currentLayout.setClickable(enabled);
			currentLayout.setEnabled(enabled);
		}
	}
	
	final void showAnimalItem(){
		// Shows the asked category with its dark icon and slides it in, with NameAnimationListener
		// attached to that slide.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_cname);
		animation.setInterpolator(new OvershootInterpolator(0.5f));
		textView = (TextView)findViewById(R.id.challenge2_animal_item);
		textView.setVisibility(View.VISIBLE);			
		// getClassificationId is used as an index into the five category arrays. Its value must be 0 to 4,
		// in the order amphibian, bird, fish, mammal, reptile.
		textView.setText(getString(categoryNameIds[currentAnimal.getClassificationId()]));
		textView.setTypeface(
				TypefaceCache.getTypeface(
						this, "Roboto-Regular"));
		textView.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(darkIconIds[currentAnimal.getClassificationId()]), null, null, null);
		animation.setAnimationListener(new NameAnimationListener(this));
		textView.startAnimation(animation);	
	}
	
	/**
	 * Updates the score, streak and lives views for the activity.
	 */
	private void updateScoreViews(){
		// Re-reads score, streak and lives on every call and reapplies the typefaces each time.
		textView = (TextView)findViewById(R.id.challenge_score);
		textView.setTypeface(
				TypefaceCache.getTypeface(
						this, "Roboto-Regular"));
		textView.setText(NumberFormat.getNumberInstance(usLocale).format(score));
		textView = (TextView)findViewById(R.id.score_label);
		textView.setTypeface(
				TypefaceCache.getTypeface(
						this, "Roboto-Regular"));
		textView = (TextView)findViewById(R.id.challenge_streak_value);
		textView.setTypeface(
				TypefaceCache.getTypeface(
						this, "Roboto-Regular"));
		textView.setText(streak + "");
		textView = (TextView)findViewById(R.id.challenge_streak);
		textView.setTypeface(
				TypefaceCache.getTypeface(
						this, "Roboto-Regular"));	
		textView = (TextView)findViewById(R.id.challenge_lives_value);
		textView.setTypeface(
				TypefaceCache.getTypeface(
						this, "Roboto-Regular"));
		textView.setText(lives + "");
		textView = (TextView)findViewById(R.id.challenge_lives);
		textView.setTypeface(
				TypefaceCache.getTypeface(
						this, "Roboto-Regular"));	
	}
	
	private void updateItem(){
		Log.d("UpdateItem", "START");
		// Does nothing while the name intro is pending; otherwise shows the category and starts
		// the countdown.
		if(!delayNameIntro){
			Log.d("UpdateItem", "setAnimalItem");
			showAnimalItem();
			startTimer();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("ON PAUSE", "TEST");
		Log.d("StartPauseTime ONPAUSE: " , startPauseTime + "");
		Log.d("TIME LEFT ONPAUSE: " , timeLeft + "");
		// Stops the countdown and stamps the pause time that onResume subtracts; the id-list task
		// is cancelled and dropped so onResume can start a new one.
		stopCountDownTimer();
		paused = true;
		startPauseTime = System.currentTimeMillis();		
		handler.removeCallbacks(null);
        if(idListTask != null){
            idListTask.cancel(true);
            Log.d("onPause", "Update ID List Task cancelled?: " + idListTask.isCancelled());
            idListTask = null;
        } else {
            Log.d("onPause", "updateIDListTask is null");
        }

	}		

	/**
	 * Processes pause logic.
	 * @param v the clicked view
	 */
	public synchronized void pausePressed(View v){
		Log.d("pausePressed", "pausePressed");
		int currentState = getPauseState();
		Log.d("pausePressed", "pauseState: " + currentState);
		// Only DEFAULT (0) moves to PAUSING and PAUSED (2) back to DEFAULT; any other stored value
		// falls through the switch unchanged.
		switch(currentState){
			case 0: // default
				Log.d("pausePressed", "DEFAULT -> PAUSING");
				savePauseState(PauseState.PAUSING.value);
				Log.d("pausePressed", "PAUSING STATE: " + getPauseState());
				applyPauseState(PauseState.PAUSING);
				break;
			case 2: // paused
				Log.d("pausePressed", "PAUSED -> DEFAULT");
				// Resuming restores the colours, shows the ring and choices and moves on with
				// processNextAnimal, which resets timeLeft to the full 20000 ms.
				savePauseState(PauseState.DEFAULT.value);				
				applyPauseState(PauseState.DEFAULT);
				currentLayout = (RelativeLayout)findViewById(R.id.challenge_progress);
				currentLayout.setVisibility(View.VISIBLE);
				setChoiceVisibility(View.VISIBLE);
				processNextAnimal();
				break;
		}
	}
	
	/**
	 * Private helper to start the timer countdown.
	 */
	final void startTimer() {
		currentLayout = (RelativeLayout)findViewById(R.id.challenge_progress);
		currentLayout.setVisibility(View.VISIBLE);
		// The countdown itself is started by the posted timerRunnable; timerStarted tells onResume
		// to deduct paused time.
		handler.post(timerRunnable);
		timerStarted = true;
	}
	
	private void stopCountDownTimer(){
		Log.d("stopCountDownTimer: ", "STOPPING");
		// Cancels a countdown if one was created, then removes any timerRunnable that has not run
		// yet.
		if(countDownTimer != null){
			Log.d("stopCountDownTimer: ", "NOT NULL");
			countDownTimer.cancel();
		} else {
			Log.d("stopCountDownTimer: ", "NULL");
		}
		handler.removeCallbacks(timerRunnable);
	}
	
	final void processNextAnimal(){
		Log.d("processNextAnimal", "Start");
		// Each new question gets the full 20000 ms; once the run is over, the outro plays instead.
		timeLeft = 20000L;
		if(processNext){
			Log.d("processNextAnimal", "Before updateItem");
			updateItem();
			Log.d("processNextAnimal", "Before Set Up Choices");
			setUpChoices();
		} else {
			playOutroAnimations(true);
		}
	}
	
	void playOutroAnimations(final boolean goToResult){
		// Reverses the intro; OutroAnimationListener on the progress container animation receives
		// goToResult, and the bottom background fades out only when not heading to the result
		// screen.
		hideProgressRing();
		allowBackPress = false;
		animation = loadAnimation(R.anim.outro_translate_down);
		animation.setInterpolator(new AnticipateInterpolator(0.5f));
		animation.setAnimationListener(new OutroAnimationListener(this, goToResult));
		animation.setStartOffset(500);
		findViewById(R.id.challenge2_progress_container).startAnimation(animation);
		final ObjectAnimator navAnimator = 
				ObjectAnimator.ofFloat(
				findViewById(R.id.nav_up_container), 
				"translationX", 
				new float  [] {0.0f, -200.0f}).setDuration(400L);
		navAnimator.setInterpolator(new AnticipateInterpolator(0.5f));
		navAnimator.start();
		if(!goToResult){
			ObjectAnimator.ofFloat(
					findViewById(R.id.bottom_background), 
					"alpha", 
					new float [] {1.0f, 0.0f}).setDuration(400L).start();
		}
		animateViewWithDelay(R.id.question_center, R.anim.outro_translate_down, 300, false);
		animateViewWithDelay(R.id.challenge2_animal_item_container, R.anim.outro_translate_down, 400, false);
		animateViewWithDelay(R.id.challenge_label_container, R.anim.outro_translate_up, 100, false);
		animateViewWithDelay(R.id.challenge_score_container, R.anim.outro_translate_up, 200, false);
		animateViewWithDelay(R.id.challenge_streak_container, R.anim.outro_translate_up, 300, false);
		animateViewWithDelay(R.id.challenge_lives_container, R.anim.outro_translate_up, 400, false);		
		// Choices, status, pause button and category are hidden at once while the containers
		// animate out.
		setChoiceVisibility(View.INVISIBLE);
		findViewById(R.id.status_image).setVisibility(View.GONE);
		findViewById(R.id.pause_button).setVisibility(View.INVISIBLE);
		findViewById(R.id.challenge2_animal_item).setVisibility(View.INVISIBLE);		
	}
	
	final void goToResult(){
		Log.d("Challenge2 Activity", "EXIT");
		Log.d("Challenge2", "SCORE: " + score);
		Intent resultIntent = new Intent(TaxonomyApplication.getAppContext(), ChallengeResultActivity.class);
		// Passes challenge number 2, the final score and the best streak; request code 6 comes
		// back in onActivityResult.
		resultIntent.putExtra("challenge", 2);
		resultIntent.putExtra("score", score);
		resultIntent.putExtra("maxStreak", maxStreak);
		startActivityForResult(resultIntent, 6);	
		overridePendingTransition(0,0);
	}
	
	final void goToChallenge(){
		Intent backToChallenge = new Intent(TaxonomyApplication.getAppContext(), ChallengeActivity.class);
		// CLEAR_TOP removes activities above an existing ChallengeActivity in the task instead of
		// stacking another one on top.
		backToChallenge.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(backToChallenge);
		overridePendingTransition(0,0);
	}
	
	/**
	 * Updates the score, multiplier, streak, and lives for the activity.
	 * @param correct boolean determining if user's last selection was correct or not.
	 */
	private void updateScoring(boolean correct){
		if(correct){
			final int streakMax = 50;
			// The multiplier uses the streak before this answer is counted, capped at 50: streak 0
			// gives 1.0, streak 4 gives 3.0, and 50 or more gives 26.0. The time bonus gets whole
			// seconds left out of 20, e.g. 7800 ms becomes 7, and a bonus of 70 with multiplier
			// 3.0 would add 210.
			int numerator = streak < streakMax ? streak : streakMax;
			multiplier = 1.0f + 0.5f * numerator;	
			int timeBonus = QuizUtil.getTimeBonus((int)(timeLeft / 1000), 20);
			score += (long)(timeBonus * multiplier);
			Log.d("Scoring", "Score: " + score);
			Log.d("Multiplier", "Multiplier: " + multiplier);
			// At most one milestone per answer: going from 900 to 5100 unlocks 1000 now and 5000
			// on the next correct answer.
			if(scoreSavePoint < scoreMilestones.length && score >= scoreMilestones[scoreSavePoint]){
				unlockScoreAchievement(scoreMilestones[scoreSavePoint]);				
				scoreSavePoint++;
			}
			streak++;
			// Streak achievements are checked only when the streak beats this run's best, so
			// reaching 10 again after a reset does not trigger them again.
			if(streak > maxStreak){
				unlockStreakAchievement(streak);
			}
			maxStreak = (streak > maxStreak) ? streak : maxStreak;
			// Every tenth consecutive correct answer restores one life, up to 5.
			if(streak > 0 && streak % 10 == 0 && lives < 5){
				lives = lives + 1;
				Toast.makeText(this, R.string.life_toast, Toast.LENGTH_LONG).show();
				// Life achievements unlock only when signed in with lives back at 5, and each flag
				// is cleared once used.
				if(lives == 5 && isSignedIn()){
					if(achievementStreak1){
						getGamesClient().unlockAchievement(this.getString(R.string.ach24_life1));
						achievementStreak1 = false;
					}
					if(achievementStreak2){
						getGamesClient().unlockAchievement(this.getString(R.string.ach25_life2));
						achievementStreak2 = false;
					}
				}					
			}
		} else {
			// A miss resets the streak and multiplier and costs a life.
			streak = 0;
			multiplier = 1.0f;
			lives--;
			if(lives == 1){
				achievementStreak1 = true;
				achievementStreak2 = true;
			} else {
				achievementStreak2 = false;
			}
		}
	}
	
	/**
	 * Prepares the activity for the next round of quiz selections (uses new animal and choice set up).
	 */
	private void setUpChoices(){
		// answerEnabled stays false here, so taps during the name animations are ignored.
		setChoicesEnabled(false);
		answerEnabled = false;
		updateStatusImage(AnswerState.DEFAULT);
		for(int i = 0; i < choiceViewIds.length; i++){
			currentLayout = (RelativeLayout)findViewById(choiceViewIds[i]);
			updateChoiceStyle(currentLayout, AnswerState.DEFAULT, false);
			textView = (TextView)currentLayout.findViewById(R.id.common_name);
			textView.setTypeface(
					TypefaceCache.getTypeface(
							this, "Roboto-Regular"));			
			// Reads animalList at 0 to 3, so it must hold at least four animals.
			textView.setText(((Animal)animalList.get(i)).getName());
			textView.setTextColor(getResources().getColor(R.color.flat_3_gray_dark));
			animation = loadAnimation(R.anim.translate_cname);
			textView.setAnimation(animation);
			textView = (TextView)currentLayout.findViewById(R.id.scientific_name);
			textView.setTypeface(
					TypefaceCache.getTypeface(
							this, "Roboto-Italic"));
			textView.setText(((Animal)animalList.get(i)).getScientificName());
			textView.setTextColor(getResources().getColor(R.color.flat_3_gray_dark));
			// Only the fourth tab's animation, shared by its two name views, gets
			// Challenge2ClicksEnabledListener.
			if(i == 3){
				animation.setAnimationListener(new Challenge2ClicksEnabledListener(this));
			}			
			textView.setAnimation(animation);
		}
	}
	
	/**
	 * Updates the status icon for a given answer status.
	 * @param answerStatus answer status for the current activity
	 */
	private void updateStatusImage(AnswerState answerStatus){
		currentLayout = (RelativeLayout)findViewById(R.id.status_image);
		statusIcon = (ImageView)currentLayout.findViewById(R.id.q_status);
		// currentLayout ends on q_status_head, which is the view animateStatusFlip receives;
		// DEFAULT shows the ring only once the name intro is no longer pending.
		currentLayout = (RelativeLayout)currentLayout.findViewById(R.id.q_status_head);
		progressLayout = (RelativeLayout)findViewById(R.id.challenge_progress);	
		switch(answerStatus){
			case DEFAULT:
				if(!delayNameIntro){
					showProgressRing();
				}
				break;
			case CORRECT:
				animateStatusFlip(currentLayout, progressLayout, true);
				break;
			case INCORRECT:
				animateStatusFlip(currentLayout, progressLayout, false);
				break;
		}
	}
	
	/**
	 * Animates the status icon for the current question.
	 * @param statusHead player icon to flip (wrapped in a layout)
	 * @param progressLayout progress bar to flip
	 * @param isCorrect determines if the question is answered correctly or not
	 */
	private void animateStatusFlip(RelativeLayout statusHead, RelativeLayout progressLayout, boolean isCorrect){
		statusRing = (ImageView)statusHead.findViewById(R.id.q_status_ring);
		statusIcon = (ImageView)statusHead.findViewById(R.id.q_status);
		// Flips the progress layout from 0 to 90 degrees about the X axis over 100 ms;
		// AnswerFeedbackListener gets the status head and the outcome for what follows.
		animator = ObjectAnimator.ofFloat(progressLayout, "rotationX", new float[]{0.0f, 90.0f});
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(new AnswerFeedbackListener(this, progressLayout, isCorrect, statusHead));
		animator.setDuration(100L).start();		
	}
	
	/**
	 * Processes required steps for a time up event for the current question.
	 */
	final void handleTimeUp(){
		// Scores a miss just as a wrong tap does and uses the asked category for the icons, but
		// leaves the choice tabs unstyled; incorrectRunnable follows after 1000 ms.
		Animal selectedAnimal = currentAnimal;
		classificationAnswer = selectedAnimal.getClassificationId();
		setChoicesEnabled(false);	
		answerEnabled = false;
		updateScoring(false);
		updateScoreViews();
		advanceItem();
		updateStatusImage(AnswerState.INCORRECT);
		handler.postDelayed(incorrectRunnable, 1000L);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is handled alike: RESULT_OK restarts this activity from its own intent
		// with fromResult set, and RESULT_CANCELED just closes it.
		if(resultCode == Activity.RESULT_OK){
			Log.d("CHALLENGE1 ACTIVITY", "RESULT OK");
			Intent refresh = getIntent();
			refresh.putExtra("fromResult", true);
			startActivity(refresh);
			finish();
			overridePendingTransition(0, 0);
		}
		if(resultCode == Activity.RESULT_CANCELED){
			Log.d("CHALLENGE1 ACTIVITY", "RESULT CANCELED");
			finish();
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	public void onBackPressed(){
		Log.d("CHALLENGE2 ACTIVITY", "ON BACK PRESSED");
		// While disallowed, the back key does nothing at all; otherwise a cancelable confirmation
		// dialog opens with a positive and a negative listener.
		if(allowBackPress){
			AlertDialog.Builder dBuild = null;
			// The themed constructor needs Honeycomb or later; older versions use the default
			// theme.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				dBuild = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			} else {
				dBuild = new AlertDialog.Builder(this);
			}
			dBuild.setTitle(getString(R.string.challenge_dialog_title));
			dBuild.setMessage(getString(R.string.challenge_dialog_message)).setCancelable(true).setPositiveButton(getString(R.string.challenge_positive_button), new Challenge2DialogListener(this)).setNegativeButton(getString(R.string.challenge_negative_button), new Challenge2CancelDialogListener(this));
			dBuild.create().show();
		}		
	}
	
	/**
	 * Applies the given pause state to the pause button and the background.
	 * @param pauseState state indicating the pause effect
	 */
	void applyPauseState(PauseState pauseState){
		pauseButton = (LinearLayout)findViewById(R.id.pause_button);
		// DEFAULT is white and clickable; PAUSING shows a spinning icon and is unclickable; PAUSED
		// shows the resume icon and greys the background.
		switch(pauseState){
			case DEFAULT:	
				pauseButton.setClickable(true);
				pauseButton.setBackgroundColor(getResources().getColor(R.color.white));
				pauseIcon = (ImageView)findViewById(R.id.pause_icon);
				pauseIcon.clearAnimation();
				pauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_challenge));
				applyResumedStyle();
				break;
			case PAUSING:				
				pauseButton.setClickable(false);
				pauseButton.setBackgroundColor(getResources().getColor(R.color.pausing_color));
				pauseIcon = (ImageView)findViewById(R.id.pause_icon);
				pauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_pausing_challenge));
				animation = AnimationUtils.loadAnimation(this, R.anim.rotate_infinite);
				pauseIcon.startAnimation(animation);
				applyResumedStyle();
				break;
			case PAUSED:
				pauseButton.setClickable(true);
				pauseButton.setBackgroundColor(getResources().getColor(R.color.paused_color));
				pauseIcon = (ImageView)findViewById(R.id.pause_icon);
				pauseIcon.clearAnimation();
				pauseIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_resume_challenge));
				applyPausedStyle();
				break;
		}
	}
	
	/**
	 * Saves the given pause state.
	 * @param state pause state
	 */
	void savePauseState(int state){		
		// Kept in shared preferences, so the state outlives this activity instance; commit writes
		// synchronously.
		preferences = getSharedPreferences("taxonomyPauseRecord", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
	    editor.putInt("pauseState", state);	    
	    editor.commit();		
	}
	
	/**
	 * Retrieves the current pause state.
	 * @return the pause state
	 */
	final int getPauseState(){
		preferences = getSharedPreferences("taxonomyPauseRecord", Context.MODE_PRIVATE);
		return preferences.getInt("pauseState", PauseState.DEFAULT.value);
	}
	
	/**
	 * Greys out the bottom background and the line.
	 */
	private void applyPausedStyle(){
		// The pauseIcon field is reused here to hold the bottom background view; a saturation of 0
		// renders it grey.
		pauseIcon = (ImageView)findViewById(R.id.bottom_background);
		ColorMatrix matrix = new ColorMatrix(); 
		matrix.setSaturation(0.0f); 
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix); 
		pauseIcon.setColorFilter(filter);	
		currentView = findViewById(R.id.line);
		currentView.setBackgroundColor(QuizUtil.toGrayscale(getResources().getColor(R.color.challenge2_light)));
	}
	
	/**
	 * Restores the colors of the bottom background and the line.
	 */
	private void applyResumedStyle(){
		pauseIcon = (ImageView)findViewById(R.id.bottom_background);
		pauseIcon.clearColorFilter();
		currentView = findViewById(R.id.line);
		currentView.setBackgroundColor(getResources().getColor(R.color.challenge2_light));
	}	
	
	/**
	 * Initializes the activity's navigate up view.
	 */
	private void initNavUp(){
		currentLayout = (RelativeLayout)findViewById(R.id.nav_up_container);
		// Gives the navigation container the light colour with the dark one as its pressed colour.
		QuizUtil.setPressedBackground(currentLayout, 
				getResources().getColor(R.color.challenge2_light), 
				getResources().getColor(R.color.challenge2_dark));
		icon = (ImageView)currentLayout.findViewById(R.id.nav_up_icon);
		icon.setImageDrawable(getResources().getDrawable(R.drawable.nav_challenge_icon2));	
		currentView = findViewById(R.id.nav_up_line);
		currentView.setBackgroundColor(getResources().getColor(R.color.challenge2_dark));
		currentLayout.setOnClickListener(new Challenge2BackClickListener(this));		
	}
	
	/**
	 * Sets the choices' visibility for the current question
	 * @param visibility view visibility to apply
	 */
	final void setChoiceVisibility(int visibility){
		// Toggles the question mark, icon and names of each tab together.
		for(int choiceId : Challenge2Activity.choiceViewIds){
			currentLayout = (RelativeLayout)findViewById(choiceId);
			currentLayout.findViewById(R.id.question_mark).setVisibility(visibility);		
			currentLayout.findViewById(R.id.classification_icon).setVisibility(visibility);			
			currentLayout.findViewById(R.id.challenge2_name_inner_container).setVisibility(visibility);
		}
	}
	
	/**
	 * Hides the timer progress ring.
	 */
	final void hideProgressRing(){
		currentLayout = (RelativeLayout)findViewById(R.id.challenge_progress);
		// clearAnimation stops the rotation started by startProgressAnimation before the ring is
		// removed from layout.
		currentLayout.clearAnimation();
		currentLayout.setVisibility(View.GONE);
	}

	@Override
	public void onSignInFailed() {}

	@Override
	public void onSignInSucceeded() {
		// Achievements and scores queued while signed out are sent once sign-in succeeds.
		flushPendingAchievements();
		flushPendingScores();
	}
	
	private void unlockStreakAchievement(int streak){
    	// Only exact streak values unlock; since the streak rises by one per answer, each value is
    	// passed through once.
    	switch(streak){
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
	
	private void unlockScoreAchievement(int scoreMilestone){
    	// Cases must match the values in scoreMilestones; a milestone without a case unlocks
    	// nothing.
    	switch(scoreMilestone){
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
    			unlockAchievement(getString(R.string.ach22_score6));
    			break;
    		case 50000:
    			unlockAchievement(getString(R.string.ach23_score7));
    			break;
    	}		
	}
	
    private void flushPendingAchievements(){
    	if(isSignedIn()){
			Iterator<String> iterator = TaxonomyApplication.getPendingAchievements().iterator();
            while(iterator.hasNext()){
            	String achievement = iterator.next();
    			getGamesClient().unlockAchievement(achievement);
                // Removing through the iterator drains each pending achievement right after it is
                // sent.
                iterator.remove();
            }
    	}
    }    
    
    private void unlockAchievement(String achievement){
    	// Signed out, the id is queued once and duplicates are skipped; signed in, it is unlocked
    	// immediately.
    	if(!isSignedIn()){
            Log.d("Not signed in", "Achievements will be pushed later");
            boolean exists = false;
            for(String pendingAchievement : TaxonomyApplication.getPendingAchievements()){
            	if(pendingAchievement.equals(achievement)){
            		exists = true;
            	}
            }
            if(!exists){
            	TaxonomyApplication.getPendingAchievements().add(achievement);
            }
    	} else {
			getGamesClient().unlockAchievement(achievement);
    	}    	
    }
	
	private void flushPendingScores(){
		if(isSignedIn()){
			Iterator<Map.Entry<String, Long>> iter = TaxonomyApplication.getStateMap().entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, Long> pair = iter.next();
				String id = pair.getKey();
				// A null value is submitted as 0, and each entry is removed after submission; this
				// local score shadows the field.
				long score = pair.getValue() == null ? 0L : pair.getValue();
				getGamesClient().submitScore(id, score);	
				iter.remove();
			}
		}
	}
}
