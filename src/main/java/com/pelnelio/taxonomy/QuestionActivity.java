/*
 * Runs one quiz stage. The stage's animals are loaded from the progress store, shuffled, and shown
 * one at a time by common and scientific name, while the player taps one of five class buttons. An
 * answer disables the buttons, colours the tapped one green or red, flips a status ring and posts
 * a delayed runnable; processNextAnimal then shows the next animal or, after the last, plays the
 * outro. showStageResults scores the stage, unlocks the next one, keeps the better achievement and
 * opens the result screen. Quiz progress round-trips through the instance-state bundle, and view
 * fields double as scratch references.
 */
package com.pelnelio.taxonomy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.pelnelio.taxonomy.data.manager.DataManager;
import com.pelnelio.taxonomy.database.QuizUtil;
import com.pelnelio.taxonomy.model.Animal;
import com.pelnelio.taxonomy.ui.TypefaceCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The Question Activity is the user experience for answering questions. For
 * each animal of the stage the user picks one of the answer choices and a
 * status indicator shows whether the answer was correct. User can navigate
 * back to the stages screen using a navigation button.
 *
 */
public class QuestionActivity extends BaseGameActivity {
    /**
     * Upper-casing with a fixed locale keeps the stage label the same on every device, since some
     * locales map letters differently when upper-casing.
     */
    private static final Locale usLocale = Locale.US;

    /**
     * currentAchievement is the stage's stored score passed in by the caller, and showStageResults
     * writes a new score only when it beats this one. totalItems is the stage size and the
     * denominator of the score.
     */
    private int currentAchievement, totalItems;

    /**
     * Read from the intent only; when true the nav-up button skips its slide-in during the intro.
     * It is not written to the saved state.
     */
    private boolean fromStages;

    /**
     * processNext stays true until the last animal is answered, which steers processNextAnimal to
     * the outro. delayNameIntro holds the names back until the intro is over, and allowBackPress
     * gates onBackPressed; all three survive recreation through the bundle.
     */
    boolean processNext, delayNameIntro, allowBackPress;

    /**
     * Raw list of Animal objects in shuffled order; onSaveInstanceState casts it to ArrayList, so
     * it must stay an ArrayList of parcelable items.
     */
    private List animalList;

    /**
     * Scratch reference reused by every method that loads a view animation.
     */
    private Animation animation;

    /**
     * Scratch reference reassigned by each method that touches a label.
     */
    TextView textView;

    /**
     * Posted two seconds after a correct answer.
     */
    Runnable questionRefreshRunnable = new QuestionRefreshRunnable(this);

    /**
     * Created in onCreate, so the delayed runnables run on the thread that created the activity's
     * views.
     */
    Handler handler;

    /**
     * Scratch reference reused for button, status and nav layouts.
     */
    RelativeLayout layout;

    private TextSwitcher scientificNameSwitcher;

    private TextSwitcher commonNameSwitcher;

    ImageView imageView;

    ImageView ringView;

    private ObjectAnimator flipAnimator;

    /**
     * True only while a question is waiting for input. submitAnswer clears it first, so a second
     * tap before the next question is ignored; resetQuestion and one branch of onResume set it
     * again. It is not saved in the bundle.
     */
    boolean answerPending;

    private String stageTitle;

    /**
     * Also overwritten by animateView and setupNavUp, so after those calls it need not point at
     * the top line.
     */
    View topLine;

    /**
     * Posted one second after a wrong answer.
     */
    private Runnable correctAnswerRunnable = new CorrectAnswerRunnable(this);

    /**
     * After a wrong answer, holds the classification id of the animal that was shown, which is
     * also the index of the button that was right.
     */
    int correctAnswer;

    Animation pendingAnimation;

    ObjectAnimator spareAnimator;

    /**
     * Set only in onCreate when restoring, where it takes the saved delayNameIntro value. onResume
     * uses it to tell a recreated screen still waiting for its names from a fresh launch.
     */
    private boolean nameIntroReady;

    /** The level. */
    private int level;

    /** The stage number. */
    private int stageNumber;

    /** The current animal index. */
    private int currentAnimalIndex;

    /** The correct answer count. */
    private int correctItems;

    /**
     * Indexed by level, so with four entries level must be 0 to 3. The same holds for the light
     * colours, bottom backgrounds and nav icons.
     */
    private static final int[] levelDarkColors = new int[]{
            com.pelnelio.taxonomy.R.color.level0_dark, com.pelnelio.taxonomy.R.color.level1_dark, com.pelnelio.taxonomy.R.color.level2_dark, com.pelnelio.taxonomy.R.color.level3_dark
    };

    private static final int[] levelLightColors = new int[]{
            com.pelnelio.taxonomy.R.color.level0_light, com.pelnelio.taxonomy.R.color.level1_light, com.pelnelio.taxonomy.R.color.level2_light, com.pelnelio.taxonomy.R.color.level3_light
    };

    /**
     * The label, button and icon arrays must each keep five entries in the same order, because the
     * loops here run to five or to animalButtonIds.length.
     */
    private static final int[] animalLabelIds = new int[]{
            com.pelnelio.taxonomy.R.string.amphibian, com.pelnelio.taxonomy.R.string.bird, com.pelnelio.taxonomy.R.string.fish, com.pelnelio.taxonomy.R.string.mammal, com.pelnelio.taxonomy.R.string.reptile
    };

    /**
     * Package-visible; setButtonsClickable, resetQuestion and playOutroAnimations walk all five
     * entries.
     */
    static final int[] animalButtonIds = new int[]{
            com.pelnelio.taxonomy.R.id.amphibian_button, com.pelnelio.taxonomy.R.id.bird_button, com.pelnelio.taxonomy.R.id.fish_button, com.pelnelio.taxonomy.R.id.mammal_button, com.pelnelio.taxonomy.R.id.reptile_button
    };

    private static final int[] darkAnimalIcons = new int[]{
            com.pelnelio.taxonomy.R.drawable.q_ic_dark_amphibian, com.pelnelio.taxonomy.R.drawable.q_ic_dark_bird, com.pelnelio.taxonomy.R.drawable.q_ic_dark_fish, com.pelnelio.taxonomy.R.drawable.q_ic_dark_mammal, com.pelnelio.taxonomy.R.drawable.q_ic_dark_reptile
    };

    private static final int[] greenAnimalIcons = new int[]{
            com.pelnelio.taxonomy.R.drawable.q_ic_green_amphibian, com.pelnelio.taxonomy.R.drawable.q_ic_green_bird, com.pelnelio.taxonomy.R.drawable.q_ic_green_fish, com.pelnelio.taxonomy.R.drawable.q_ic_green_mammal, com.pelnelio.taxonomy.R.drawable.q_ic_green_reptile
    };

    private static final int[] redAnimalIcons = new int[]{
            com.pelnelio.taxonomy.R.drawable.q_ic_red_amphibian, com.pelnelio.taxonomy.R.drawable.q_ic_red_bird, com.pelnelio.taxonomy.R.drawable.q_ic_red_fish, com.pelnelio.taxonomy.R.drawable.q_ic_red_mammal, com.pelnelio.taxonomy.R.drawable.q_ic_red_reptile
    };

    private static final int[] levelBottomBackgrounds = new int[]{
            com.pelnelio.taxonomy.R.drawable.bottom_background_lvl0, com.pelnelio.taxonomy.R.drawable.bottom_background_lvl1, com.pelnelio.taxonomy.R.drawable.bottom_background_lvl2, com.pelnelio.taxonomy.R.drawable.bottom_background_lvl3
    };

    private static final int[] levelNavIcons = new int[]{
            com.pelnelio.taxonomy.R.drawable.nav_level_icon0, com.pelnelio.taxonomy.R.drawable.nav_level_icon1, com.pelnelio.taxonomy.R.drawable.nav_level_icon2, com.pelnelio.taxonomy.R.drawable.nav_level_icon3
    };

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initializeData runs, because that method already calls
        // setButtonsClickable, which looks views up.
        setContentView(com.pelnelio.taxonomy.R.layout.question_layout);

        handler = new Handler();

        // restore state
        if (savedInstanceState == null) {
            // initialize activity from intent extras
            initializeData(getIntent());

            // Intro animations run only on a fresh launch; a recreated screen appears without
            // them.
            playIntroAnimations();

            // Names are held back on a fresh launch, so the onResume that follows only writes the
            // progress text.
            delayNameIntro = true;
        } else {
            restoreState(savedInstanceState);

            // nameIntroReady starts false in a new instance, so this copies the saved
            // delayNameIntro. If the screen was destroyed before the names appeared, onResume
            // shows them itself and enables the buttons.
            if (!nameIntroReady && delayNameIntro) {
                nameIntroReady = true;
            }
        }

        // UI setup runs after level is known because it indexes the level arrays with it.
        initializeUI();
        setupStageTitle();
        // Every button starts with its dark icon and default ring, the status ring is reset and
        // answerPending becomes true.
        resetQuestion();
    }

    /**
     * Initialize data from intent.
     */
    private void initializeData(Intent intent) {
        // store extras values to variables
        Log.d("initializeData", "Start");
        // The extras must be present; every value below is read from them.
        Bundle extras = intent.getExtras();

        fromStages = extras.getBoolean("fromStages", false);
        level = extras.getInt("level");
        stageNumber = extras.getInt("stageNumber");
        stageTitle = extras.getString("stageTitle");
        currentAchievement = extras.getInt("stageAchievement");
        // The list from the progress store is shuffled in place below, so question order differs
        // on each fresh launch.
        animalList = TaxonomyApplication.getProgressStore().getStageAnimals(level, stageNumber);
        totalItems = animalList.size();

        processNext = true; // ensures that the initial animal will be processed
        currentAnimalIndex = 0;
        correctAnswer = 0;
        correctItems = 0;
        // Buttons start unclickable; in the flow shown here, onResume enables them when it shows
        // the names directly.
        setButtonsClickable(false);

        Collections.shuffle(animalList);

        // Stages are grouped twelve to a page: stages 1 to 12 give page 0, stage 13 gives page 1,
        // and stage 25 gives page 2.
        TaxonomyApplication.setCurrentStagePage((stageNumber - 1) / 12);
    }

    private void initializeUI() {
        Log.d("initializeUI", "Start");
        // initialize nav UI
        setupNavUp();

        imageView = (ImageView) findViewById(com.pelnelio.taxonomy.R.id.bottom_background);
        // level picks one of four bottom backgrounds.
        imageView.setImageDrawable(getResources().getDrawable(levelBottomBackgrounds[level]));

        // initialize animal button labels
        for (int i = 0; i < 5; i++) {
            // The loop runs to five, matching the five label ids and button ids.
            layout = (RelativeLayout) findViewById(animalButtonIds[i]);
            textView = (TextView) layout.findViewById(com.pelnelio.taxonomy.R.id.q_label_text);
            textView.setText(getString(animalLabelIds[i]));
            textView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));

            // setup touch listeners for answer choices
            layout.setOnTouchListener(new QuestionHeadTouchListener(this, layout));
        }

        // initialize top line
        topLine = findViewById(com.pelnelio.taxonomy.R.id.q_top_line);
        topLine.setBackgroundColor(getResources().getColor(levelLightColors[level]));

        commonNameSwitcher = (TextSwitcher) findViewById(com.pelnelio.taxonomy.R.id.common_name);
        commonNameSwitcher.setFactory(new CommonNameFactory(this));

        // Only the common-name in-animation gets CommonNameIntroListener; the scientific-name one
        // below has none.
        animation = loadAnimation(com.pelnelio.taxonomy.R.anim.translate_cname);
        animation.setInterpolator(new OvershootInterpolator(0.5f));
        animation.setAnimationListener(new CommonNameIntroListener(QuestionActivity.this));

        commonNameSwitcher.setInAnimation(animation);

        // Both switchers slide old text out with the same end animation.
        commonNameSwitcher.setOutAnimation(loadAnimation(com.pelnelio.taxonomy.R.anim.translate_anim_end));

        scientificNameSwitcher = (TextSwitcher) findViewById(com.pelnelio.taxonomy.R.id.scientific_name);
        scientificNameSwitcher.setFactory(new ScientificNameFactory(this));

        // The animation field is reassigned here, so after this method it holds the
        // scientific-name in-animation.
        animation = loadAnimation(com.pelnelio.taxonomy.R.anim.translate_sname);
        animation.setInterpolator(new OvershootInterpolator(0.5f));

        scientificNameSwitcher.setInAnimation(animation);

        scientificNameSwitcher.setOutAnimation(loadAnimation(com.pelnelio.taxonomy.R.anim.translate_anim_end));
    }

    private void setupStageTitle() {
        // initialize headers
        textView = (TextView) findViewById(com.pelnelio.taxonomy.R.id.nav_stage_title);
        textView.setText(stageTitle);
        textView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));

        textView = (TextView) findViewById(com.pelnelio.taxonomy.R.id.nav_stage_number);
        textView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));
        // Example: stage 7 shows the upper-cased stage label, a space and 7.
        textView.setText(getString(com.pelnelio.taxonomy.R.string.stage_label).toUpperCase(usLocale) + " " + stageNumber);
    }

    /**
     * Load animation.
     *
     * @param animID the anim id
     * @return the animation
     */
    private Animation loadAnimation(int animID) {
        return AnimationUtils.loadAnimation(this, animID);
    }

    private void playIntroAnimations() {
        // Inside each answer button, the head and its label stay hidden until the intro finishes.
        int[] initiallyHiddenViews = new int[]{
                com.pelnelio.taxonomy.R.id.q_head, com.pelnelio.taxonomy.R.id.q_label_text
        };

        // Hide views to be shown later
        for (int buttons : animalButtonIds) {
            layout = (RelativeLayout) findViewById(buttons);

            for (int innerViews : initiallyHiddenViews) {
                layout.findViewById(innerViews).setVisibility(View.INVISIBLE);
            }
        }

        // The status indicator is hidden for the intro too.
        layout = (RelativeLayout) findViewById(com.pelnelio.taxonomy.R.id.status_image);
        layout.setVisibility(View.INVISIBLE);

        // Question center animation
        animation = AnimationUtils.loadAnimation(this, com.pelnelio.taxonomy.R.anim.intro_translate_up);
        animation.setInterpolator(new OvershootInterpolator(0.5f));
        animation.setAnimationListener(new ChoicesAnimationListener(QuestionActivity.this));
        // Starts 400 ms in, after the three header animations begun below at 100, 200 and 300 ms;
        // ChoicesAnimationListener receives its callbacks.
        animation.setStartOffset(400L);
        findViewById(com.pelnelio.taxonomy.R.id.question_center).startAnimation(animation);

        // Nav UP Animation
        if (!fromStages) {
            // Slides the nav-up container from 200 px left of its place back to its place over 400
            // ms; skipped when arriving from the stages screen.
            ObjectAnimator navUpAnimator = ObjectAnimator.ofFloat(findViewById(com.pelnelio.taxonomy.R.id.nav_up_container), "translationX", new float[]{-200f, 0f}).setDuration(400L);
            navUpAnimator.setInterpolator(new OvershootInterpolator(0.5f));
            navUpAnimator.start();
        }

        // Top labels animations
        animateView(com.pelnelio.taxonomy.R.id.nav_stage_label, com.pelnelio.taxonomy.R.anim.intro_translate_down, 100L, true);
        animateView(com.pelnelio.taxonomy.R.id.nav_current_item, com.pelnelio.taxonomy.R.anim.intro_translate_down, 200L, true);

        // common name animation
        animateView(com.pelnelio.taxonomy.R.id.cname_container, com.pelnelio.taxonomy.R.anim.intro_translate_up, 300L, true);
    }

    /**
     * Loads a view animation, delays it by the given offset and plays it on the view. isStart
     * picks an overshoot for entry or an anticipate for exit.
     */
    private void animateView(int viewID, int animationID, long delay, boolean isStart) {
        animation = AnimationUtils.loadAnimation(this, animationID);
        animation.setStartOffset(delay);
        animation.setInterpolator(isStart ? new OvershootInterpolator(0.5f) : new AnticipateInterpolator(0.5f));
        // topLine serves as a scratch holder here and is overwritten with the animated view.
        topLine = findViewById(viewID);
        topLine.startAnimation(animation);
    }

    /**
     * Reads every saved key back. It runs from onCreate and again from onRestoreInstanceState with
     * the same bundle, so the second pass rewrites identical values. fromStages and answerPending
     * are not among the keys.
     */
    private void restoreState(Bundle savedInstanceState) {
        Log.d("Reload Instance", "TEST");
        // load bundle values to variables
        level = savedInstanceState.getInt("level");
        stageNumber = savedInstanceState.getInt("stageNumber");
        stageTitle = savedInstanceState.getString("stageTitle");
        currentAchievement = savedInstanceState.getInt("currentAchievement");
        // Matches the ArrayList saved in onSaveInstanceState. The restored list keeps the shuffled
        // order, so the quiz resumes on the same animal.
        animalList = savedInstanceState.getParcelableArrayList("animalList");
        processNext = savedInstanceState.getBoolean("processNext");
        currentAnimalIndex = savedInstanceState.getInt("currentAnimal");
        totalItems = savedInstanceState.getInt("totalItems");
        correctItems = savedInstanceState.getInt("correctItems");
        correctAnswer = savedInstanceState.getInt("correctAnswer");
        delayNameIntro = savedInstanceState.getBoolean("delayNameIntro");
        allowBackPress = savedInstanceState.getBoolean("allowBackPress");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("ON SAVE INSTANCE", "TEST");
        // save variables to bundle values.
        Log.d("ON SAVE", answerPending + "");
        outState.putInt("level", level);
        outState.putInt("stageNumber", stageNumber);
        outState.putInt("currentAchievement", currentAchievement);
        outState.putString("stageTitle", stageTitle);
        // The cast fails unless animalList is an ArrayList; its Animal entries are written as
        // parcelables.
        outState.putParcelableArrayList("animalList", (ArrayList) animalList);
        outState.putBoolean("processNext", processNext);
        outState.putInt("currentAnimal", currentAnimalIndex);
        outState.putInt("totalItems", totalItems);
        outState.putInt("correctItems", correctItems);
        outState.putInt("correctAnswer", correctAnswer);
        outState.putBoolean("delayNameIntro", delayNameIntro);
        outState.putBoolean("allowBackPress", allowBackPress);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both flags are true only when the screen was recreated before the names were shown; then
        // the names appear now, input opens and back is allowed. On a fresh launch delayNameIntro
        // is true but nameIntroReady is false, so the else branch only updates the progress text.
        if (delayNameIntro && nameIntroReady) {
            allowBackPress = true;
            showAnimalNames();
            answerPending = true;
            delayNameIntro = false;
            setButtonsClickable(true);
        } else {
            updateAnimalItem();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("ON RESTORE INSTANCE STATE", "TEST");
        // restore state from bundle
        restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void amphibianPressed(View v) {
        // Each answer code is used both as an index into animalButtonIds and the icon arrays and
        // as the value compared with getClassificationId. So codes must be 0 to 4 in the order amphibian,
        // bird, fish, mammal, reptile.
        submitAnswer(TaxonomyGroup.AMPHIBIAN.code);
    }

    public void birdPressed(View v) {
        submitAnswer(TaxonomyGroup.BIRD.code);
    }

    public void fishPressed(View v) {
        submitAnswer(TaxonomyGroup.FISH.code);
    }

    public void mammalPressed(View v) {
        submitAnswer(TaxonomyGroup.MAMMAL.code);
    }

    public void reptilePressed(View v) {
        submitAnswer(TaxonomyGroup.REPTILE.code);
    }

    /**
     * Gate for all five button handlers. It acts only while answerPending is true, clearing it and
     * disabling the buttons before checkAnswer runs, so rapid or repeated taps submit one answer
     * per question.
     */
    private void submitAnswer(int answer) {
        if (answerPending) {
            // set answer pending variable to false
            answerPending = false;

            // disable all buttons while answer is processed
            setButtonsClickable(false);

            checkAnswer(answer);
        }
    }

    /**
     * Update animal item.
     */
    private void updateAnimalItem() {
        Log.d("UpdateItem", "START");
        // The progress counter is refreshed each time, but the names appear only once the intro
        // delay is over.
        setProgressText();

        if (!delayNameIntro) {
            Log.d("UpdateItem", "setAnimalItem");
            showAnimalNames();
        }
    }

    final void showAnimalNames() {
        // Reads the animal at currentAnimalIndex, which checkAnswer has already advanced, so after
        // an answer this shows the next animal. On the last animal the index was stepped back and
        // stays on it.
        Animal currentAnimal = (Animal) animalList.get(currentAnimalIndex);
        // display animal names
        commonNameSwitcher.setText(currentAnimal.getName());
        scientificNameSwitcher.setText(currentAnimal.getScientificName());
    }

    private void setProgressText() {
        Log.d("Set description", "TEST");
        // Shown 1-based, so index 0 of 10 reads 1/10.
        int actualItem = currentAnimalIndex + 1;
        textView = (TextView) findViewById(com.pelnelio.taxonomy.R.id.nav_current_item);
        textView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));
        textView.setText(actualItem + "/" + totalItems);
    }

    /**
     * Shows the next animal while processNext holds; otherwise runs the stage-end outro.
     */
    final void processNextAnimal() {
        Log.d("Process next animal", "TEST");

        if (processNext) {
            updateAnimalItem();
        } else {
            playOutroAnimations(true);
        }
    }

    private void playOutroAnimations(boolean isStageEnd) {
        // Back presses are ignored from here on, so the outro cannot be started twice.
        allowBackPress = false;

        // Setting the blank_text string runs the switchers' out animation on the current names.
        commonNameSwitcher.setText(getString(com.pelnelio.taxonomy.R.string.blank_text));
        scientificNameSwitcher.setText(getString(com.pelnelio.taxonomy.R.string.blank_text));

        // common name animation
        animation = AnimationUtils.loadAnimation(this, com.pelnelio.taxonomy.R.anim.outro_translate_down);
        animation.setInterpolator(new AnticipateInterpolator(0.5f));
        // QuestionOutroListener receives isStageEnd, which separates finishing the stage from
        // leaving through back.
        animation.setAnimationListener(new QuestionOutroListener(QuestionActivity.this, isStageEnd));
        animation.setStartOffset(400L);
        findViewById(com.pelnelio.taxonomy.R.id.cname_container).startAnimation(animation);

        // Nav UP Animation
        if (isStageEnd) {
            // Only at stage end does the nav-up button slide 200 px left, out of view; the back
            // path leaves it in place.
            ObjectAnimator navUpAnimator = ObjectAnimator.ofFloat(findViewById(com.pelnelio.taxonomy.R.id.nav_up_container), "translationX", new float[]{0f, -200f}).setDuration(400L);
            navUpAnimator.setInterpolator(new AnticipateInterpolator(0.5f));
            navUpAnimator.start();
        }

        // Top labels animations
        animateView(com.pelnelio.taxonomy.R.id.nav_stage_label, com.pelnelio.taxonomy.R.anim.outro_translate_up, 100L, false);
        animateView(com.pelnelio.taxonomy.R.id.nav_current_item, com.pelnelio.taxonomy.R.anim.outro_translate_up, 200L, false);

        // Question center animation
        animateView(com.pelnelio.taxonomy.R.id.question_center, com.pelnelio.taxonomy.R.anim.outro_translate_down, 300L, false);

        // Hide answer choices
        for (int i : animalButtonIds) {
            // Buttons and status vanish at once rather than animating.
            findViewById(i).setVisibility(View.INVISIBLE);
        }

        // Hide Status
        layout = (RelativeLayout) findViewById(com.pelnelio.taxonomy.R.id.status_image);
        layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the stage result and opens the result screen.
     */
    final void showStageResults() {
        DataManager dataManager = TaxonomyApplication.getProgressStore();

        Log.d("StageNumber", "StageNumber" + stageNumber);
        int nextStage, achievement;

        // The next stage is always stageNumber + 1, and it is unlocked only when the score is
        // above zero.
        nextStage = stageNumber + 1;

        // getMatchScore turns the correct and total item counts into the stage score; zero means
        // no unlock and no stored update.
        achievement = QuizUtil.getMatchScore(correctItems, totalItems);

        Log.d("CORRECT ITEMS", "YOU ANSWERED " + correctItems + " OUT OF " + totalItems + " CORRECTLY");

        // unlock next stage
        if (achievement > 0) {
            // Lock status value 1 is written for the next stage of the same level.
            dataManager.updateLockStatus(level, nextStage, 1);

            // check if achievement is better
            if (achievement > currentAchievement) {
                Log.d("STAGE ACHIEVEMENT", "ACHIEVEMENT UPDATED");
                // Stored only when higher, so a weaker replay never lowers the saved score.
                dataManager.updateAchievement(level, stageNumber, achievement);
            }
        }

        // start next activity
        Intent resultIntent = new Intent(TaxonomyApplication.getAppContext(), ResultActivity.class);

        // pass stage results to next activity
        resultIntent.putExtra("level", level);
        resultIntent.putExtra("nextStage", nextStage);
        resultIntent.putExtra("totalItems", totalItems);
        resultIntent.putExtra("correctItems", correctItems);
        resultIntent.putExtra("achievement", achievement);
        // Request code 2; onActivityResult checks only the result code, not the request code.
        startActivityForResult(resultIntent, 2);

        overridePendingTransition(0, 0);
    }

    /**
     * Back to stages.
     */
    final void backToStages() {

        // setup intent for stages activity
        Intent stageIntent = new Intent(TaxonomyApplication.getAppContext(), StagesActivity.class);

        stageIntent.putExtra("level", level);
        stageIntent.putExtra("fromLevels", false);
        // CLEAR_TOP reuses an existing StagesActivity in the task and closes the activities above
        // it instead of stacking another copy.
        stageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(stageIntent);

        overridePendingTransition(0, 0);
    }

    /**
     * Check answer.
     *
     * @param answer the answer
     */
    private void checkAnswer(int answer) {
        // check if answer is correct
        Animal animal = (Animal) animalList.get(currentAnimalIndex);
        // The animal was read before the index advances, and the tapped button is looked up from
        // the answer code.
        layout = (RelativeLayout) findViewById(animalButtonIds[answer]);

        // increment current item
        currentAnimalIndex++;

        // check if last item
        if (currentAnimalIndex == totalItems) {
            // set process next to false
            Log.d("QUESTION END", "NEXT ACTIVITY");
            // Example: with 10 animals, answering index 9 moves the index to 10, which equals
            // totalItems. processNext turns false and the index steps back to 9, keeping later
            // reads of the list in range.
            processNext = false;

            currentAnimalIndex--;
        }

        // Compares the animal's classification id directly with the tapped code.
        if (animal.getClassificationId() == answer) {
            correctItems++; // correct animal
            updateAnimalButton(layout, QuestionAnswerState.CORRECT, answer);
            updateStatus(QuestionAnswerState.CORRECT);

            // A correct answer waits two seconds before the refresh runnable runs.
            handler.postDelayed(questionRefreshRunnable, 2000);
        } else {
            // The right classification id is kept in a package-visible field before the delayed
            // runnable runs.
            correctAnswer = animal.getClassificationId(); // wrong answer
            updateAnimalButton(layout, QuestionAnswerState.INCORRECT, answer);
            updateStatus(QuestionAnswerState.INCORRECT);

            handler.postDelayed(correctAnswerRunnable, 1000);
        }
    }

    /**
     * Sets the buttons clickable.
     *
     * @param toggle the new buttons clickable
     */
    void setButtonsClickable(boolean toggle) {
        for (int button : animalButtonIds) {
            layout = (RelativeLayout) findViewById(button);
            layout.setClickable(toggle);
        }
    }

    /**
     * Opens a question for input by setting answerPending and restores every button's dark icon
     * and default ring; loop index i is also the icon index. It then resets the status ring. It
     * does not make the buttons clickable.
     */
    final void resetQuestion() {
        answerPending = true;

        for (int i = 0; i < animalButtonIds.length; i++) {
            layout = (RelativeLayout) findViewById(animalButtonIds[i]);
            updateAnimalButton(layout, QuestionAnswerState.DEFAULT, i);
        }

        updateStatus(QuestionAnswerState.DEFAULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK the returned intent itself is started and this screen finishes, so the
        // result screen decides where to go next.
        if (resultCode == RESULT_OK) {
            Log.d("QUESTION ACTIVITY", "RESULT OK");

            startActivity(data);
            finish();
            overridePendingTransition(0, 0);
        }

        // RESULT_CANCELED only closes this screen; any other result code leaves it open.
        if (resultCode == RESULT_CANCELED) {
            Log.d("QUESTION ACTIVITY", "RESULT CANCELED");
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never finishes the activity directly; it only starts the
        // outro, and only while allowed.
        if (allowBackPress) {
            playOutroAnimations(false);
        }
    }

    /**
     * Update animal button.
     *
     * @param buttonLayout the button layout
     * @param buttonStatus the button status
     * @param animalIndex  the animal index
     */
    void updateAnimalButton(View buttonLayout, QuestionAnswerState buttonStatus, int animalIndex) {
        // Icons come from the array matching the state at animalIndex, which must be 0 to 4.
        imageView = (ImageView) buttonLayout.findViewById(com.pelnelio.taxonomy.R.id.q_head_image);
        ringView = (ImageView) buttonLayout.findViewById(com.pelnelio.taxonomy.R.id.q_head_ring);

        switch (buttonStatus) {
            case DEFAULT:
                imageView.setImageDrawable(getResources().getDrawable(darkAnimalIcons[animalIndex]));
                ringView.setImageDrawable(getResources().getDrawable(com.pelnelio.taxonomy.R.drawable.animal_circle_button_default));
                break;
            case CORRECT:
                imageView.setImageDrawable(getResources().getDrawable(greenAnimalIcons[animalIndex]));
                ringView.setImageDrawable(getResources().getDrawable(com.pelnelio.taxonomy.R.drawable.animal_circle_button_correct));
                break;
            case INCORRECT:
                imageView.setImageDrawable(getResources().getDrawable(redAnimalIcons[animalIndex]));
                ringView.setImageDrawable(getResources().getDrawable(com.pelnelio.taxonomy.R.drawable.animal_circle_button_incorrect));
                break;
        }
    }

    /**
     * Update status.
     *
     * @param buttonStatus the button status
     */
    private void updateStatus(QuestionAnswerState buttonStatus) {
        // The status container holds the ring and mark images and an inner head layout. layout
        // ends pointing at that head, which the flip rotates.
        layout = (RelativeLayout) findViewById(com.pelnelio.taxonomy.R.id.status_image);
        imageView = (ImageView) layout.findViewById(com.pelnelio.taxonomy.R.id.q_status_ring);
        ringView = (ImageView) layout.findViewById(com.pelnelio.taxonomy.R.id.q_status);
        layout = (RelativeLayout) layout.findViewById(com.pelnelio.taxonomy.R.id.q_status_head);

        switch (buttonStatus) {
            case DEFAULT:
                Log.d("updateStatusUI", "Default");
                imageView.setImageDrawable(getResources().getDrawable(com.pelnelio.taxonomy.R.drawable.animal_circle_button_default));
                // In the default state the ring shows its default drawable and the inner mark is
                // hidden.
                ringView.setVisibility(View.INVISIBLE);
                break;
            case CORRECT:
                Log.d("updateStatusUI", "Correct");
                flipStatusRing(layout, true);
                break;
            case INCORRECT:
                Log.d("updateStatusUI", "Incorrect");
                flipStatusRing(layout, false);
                break;
        }
    }

    /**
     * Flip status ring.
     *
     * @param statusLayout the status layout
     * @param isCorrect    the is correct
     */
    private void flipStatusRing(RelativeLayout statusLayout, boolean isCorrect) {
        imageView = (ImageView) statusLayout.findViewById(com.pelnelio.taxonomy.R.id.q_status_ring);
        ringView = (ImageView) statusLayout.findViewById(com.pelnelio.taxonomy.R.id.q_status);
        // Rotates the head about its X axis from 0 to 90 degrees in 100 ms, leaving it edge-on.
        // AnswerRevealListener receives the outcome and the layout when the animator reports back.
        flipAnimator = ObjectAnimator.ofFloat(statusLayout, "rotationX", new float[]{0f, 90f});
        flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flipAnimator.addListener(new AnswerRevealListener(QuestionActivity.this, isCorrect, statusLayout));
        flipAnimator.setDuration(100L).start();
    }

    /**
     * Setup nav up.
     */
    private void setupNavUp() {
        // find layout
        layout = (RelativeLayout) findViewById(com.pelnelio.taxonomy.R.id.nav_up_container);

        // set background
        QuizUtil.setPressedBackground(layout, getResources().getColor(levelLightColors[level]), getResources().getColor(levelDarkColors[level]));

        // set icon
        imageView = (ImageView) layout.findViewById(com.pelnelio.taxonomy.R.id.nav_up_icon);
        // The icon, like the background above and the line below, is chosen by level: the
        // background is light normally and dark when pressed, and the line is dark.
        imageView.setImageDrawable(getResources().getDrawable(levelNavIcons[level]));

        // set top color
        topLine = findViewById(com.pelnelio.taxonomy.R.id.nav_up_line);
        topLine.setBackgroundColor(getResources().getColor(levelDarkColors[level]));

        // Taps on the nav-up container go to QuestionBackListener.
        layout.setOnClickListener(new QuestionBackListener(QuestionActivity.this));
    }

    /**
     * Nothing happens on failure, so queued achievements stay queued.
     */
    @Override
    public void onSignInFailed() {
    }

    @Override
    public void onSignInSucceeded() {
        // The hook onSignInSucceeded() flushes achievements queued while isSignedIn() was false.
        unlockPendingAchievements();
    }

    private void unlockPendingAchievements() {

        // When isSignedIn() is false the queue is left untouched, so nothing is lost.
        if (isSignedIn()) {
            // submit queued achievements and remove them from the queue
            Iterator<String> iterator = TaxonomyApplication.getPendingAchievements().iterator();
            // Removing through the iterator, not the collection, keeps the loop valid while
            // entries are dropped.
            while (iterator.hasNext()) {
                String achievement = iterator.next();
                getGamesClient().unlockAchievement(achievement);
                // Each entry is removed only after getGamesClient().unlockAchievement has been called for it.
                iterator.remove();
            }
        }
    }
}
