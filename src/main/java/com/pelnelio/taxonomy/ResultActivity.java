/*
 * Results screen shown after a challenge stage. It reads level, achievement, item counts and next
 * stage from the intent extras or from the saved state. It then bounces in the result card, fills
 * in the completion text, greeting and score, wires the next, play-again and levels buttons, and
 * checks achievements. Achievements are unlocked through the games client when signed in;
 * otherwise they are queued in TaxonomyApplication's pending list, which StagesActivity empties
 * after sign-in. exitResult plays the exit animation and passes control to ResultExitAnimListener.
 */
package com.pelnelio.taxonomy;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.pelnelio.taxonomy.data.manager.DataManager;
import com.pelnelio.taxonomy.database.QuizUtil;
import com.pelnelio.taxonomy.ui.TypefaceCache;

public class ResultActivity extends BaseGameActivity {

	private ImageView imageView;
	private TextView textView;
	private Animation animation;
	private ViewGroup resultContainer;
	/**
	 * An achievement of 0 means the stage failed; values 1 to 3 choose the greeting and how many
	 * stars animateStars shows.
	 */
	private int achievement, totalItems, correctItems;
	int level, nextStage;
	private ImageButton nextButton, playAgainButton, levelsMenuButton;
	/**
	 * Every per-level table has four entries and is indexed by level, so level must be 0 to 3.
	 */
	private final static int[] levelDarkColors = {R.color.level0_dark, R.color.level1_dark, R.color.level2_dark, R.color.level3_dark};
	private final static int[] levelLightColors = {R.color.level0_light, R.color.level1_light, R.color.level2_light, R.color.level3_light};
	private final static int[] levelSelectorColors = {R.color.level0_light_selector, R.color.level1_light_selector, 
		R.color.level2_light_selector, R.color.level3_light_selector};
	/**
	 * Goals are compared for exact equality in checkAchievements. 36 and 108 are three times the
	 * stage counts of 12 and 36 used in setupButtons.
	 */
	private final static int[] starGoals = {36, 108, 108, 108};
	private final static int[] completionGoals = {12, 36, 36, 36};
	private final static int[] levelButtonDrawables = {R.drawable.level0_buttons, R.drawable.level1_buttons, R.drawable.level2_buttons, R.drawable.level3_buttons};
	private final static int[] levelAchievementTitles = {R.string.ach1_level1, R.string.ach2_level2, R.string.ach3_level3, R.string.ach4_level4};
	private final static int[] starAchievementTitles = {R.string.ach5_star1, R.string.ach6_star2, R.string.ach7_star3, R.string.ach8_star4};
	private final static int[] levelBackgroundDrawables = {R.drawable.bottom_background_lvl0, R.drawable.bottom_background_lvl1, R.drawable.bottom_background_lvl2, R.drawable.bottom_background_lvl3};
	/**
	 * onBackPressed requires this flag. exitResult clears it, so back presses during the exit
	 * animation are ignored.
	 */
	boolean allowBackPress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results_layout);
		// On re-creation the values come from the bundle written by onSaveInstanceState rather
		// than from the intent.
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getExtras();
			level = bundle.getInt("level");
			achievement = bundle.getInt("achievement");
			totalItems = bundle.getInt("totalItems");
			correctItems = bundle.getInt("correctItems");
			nextStage = bundle.getInt("nextStage");
		} else {
			restoreState(savedInstanceState);
		}
		// level, achievement and the counts must already be read here, because every later step
		// indexes tables or chooses texts with them.
		playResultAnimation();
        populateTexts();
        setupButtons();
        // Runs on every creation, including re-creation. saveAchievement keeps duplicates out of
        // the pending list.
        checkAchievements();
        imageView = (ImageView) findViewById(R.id.bottom_background);
        imageView.setImageDrawable(getResources().getDrawable(levelBackgroundDrawables[level]));        
	}
	
	private void playResultAnimation() {
    	resultContainer = (ViewGroup) findViewById(R.id.result_container);
        animation = AnimationUtils.loadAnimation(this, R.anim.challenge_result_bounce_in);
        animation.setAnimationListener(new ResultBounceListener(this));
        resultContainer.startAnimation(animation);
    }
	
    private void populateTexts() {
    	textView = (TextView) findViewById(R.id.result_completion);
        textView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));
        imageView = (ImageView) findViewById(R.id.result_triangle);
        textView.setBackgroundColor(getResources().getColor(levelLightColors[level]));
        imageView.setColorFilter(getResources().getColor(levelDarkColors[level]), PorterDuff.Mode.MULTIPLY);
        // The completion text shows failed only for achievement 0; any other value counts as
        // completed.
        if (achievement == 0) {
        	textView.setText(getString(R.string.result_completion_failed));
        } else {
        	textView.setText(getString(R.string.result_completion_completed));
        }
        
        textView = (TextView) findViewById(R.id.result_greeting);
        textView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));
        // Maps 1, 2 and 3 to the three greeting strings; 0 or any other value gives an empty
        // greeting.
        textView.setText((achievement == 0) ? "" : 
        	((achievement == 1) ? getString(R.string.result_greet1) : ((achievement == 2) ? getString(R.string.result_greet2) :
        	((achievement == 3) ? getString(R.string.result_greet3) : ""))));
        if (achievement > 0) {
        	animation = AnimationUtils.loadAnimation(this, R.anim.scale_in_result);
    		// The delay grows with the star count: 3 stars start the greeting after 600 ms.
    		animation.setStartOffset(achievement * 200);
    		animation.setInterpolator(new OvershootInterpolator(2f));
            textView.startAnimation(animation);
        } else {
        	// With no stars, the greeting is removed from the layout instead of animated.
        	textView.setVisibility(View.GONE);
        }
        
        textView = (TextView) findViewById(R.id.result_score);
        // For example, 8 correct of 10 reads "8 out of 10".
        textView.setText(correctItems + " out of " + totalItems);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	outState.putInt("level", level);
    	// Saved under "nextStageNumber", not the intent key "nextStage"; restoreState reads this
    	// same key back.
    	outState.putInt("nextStageNumber", nextStage);
    	outState.putInt("achievement", achievement);
    	outState.putInt("correctItems", correctItems);
    	outState.putInt("totalItems", totalItems);
    	outState.putBoolean("allowBackPress", allowBackPress);
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	// onCreate already ran restoreState on the same bundle, so this reads the same values
    	// again.
    	restoreState(savedInstanceState);
    	super.onRestoreInstanceState(savedInstanceState);
    }
    
    private void restoreState(Bundle savedInstanceState) {
    	level = savedInstanceState.getInt("level");
    	nextStage = savedInstanceState.getInt("nextStageNumber");
    	achievement = savedInstanceState.getInt("achievement");
    	correctItems = savedInstanceState.getInt("correctItems");
    	totalItems = savedInstanceState.getInt("totalItems");
    	allowBackPress = savedInstanceState.getBoolean("allowBackPress");
    }
    
    private void setupButtons() {
    	nextButton = (ImageButton) findViewById(R.id.next);
    	QuizUtil.setPressedBackground(nextButton, getResources().getColor(R.color.white), 
    			getResources().getColor(levelSelectorColors[level]));
    	// Level 0 has 12 stages and the others 36. The next button stays only when the next stage
    	// is in range and the progress store marks it visible; a nextStage of 13 on level 0 hides
    	// it.
    	final int stageCount = level == 0 ? 12 : 36;
    	if (nextStage <= stageCount && TaxonomyApplication.getProgressStore().getStage(level, nextStage).isVisible()) {
    		nextButton.setOnClickListener(new ResultNextClickListener(this));
    	} else {
    		nextButton.setVisibility(View.GONE);
    	}
		playAgainButton = (ImageButton) findViewById(R.id.play_again);
		QuizUtil.setPressedBackground(playAgainButton, getResources().getColor(R.color.white), 
    			getResources().getColor(levelSelectorColors[level]));
		playAgainButton.setOnClickListener(new ResultPlayAgainListener(this));
		levelsMenuButton = (ImageButton) findViewById(R.id.levels_menu);
		QuizUtil.setPressedBackground(levelsMenuButton, getResources().getColor(R.color.white), 
    			getResources().getColor(levelSelectorColors[level]));
		levelsMenuButton.setOnClickListener(new ResultBackToStagesListener(this));
    }
    
    /**
     * Reveals one star per achievement point, each with its own delayed scale-in. Star 1 starts at
     * 200 ms, star 2 at 300 ms and star 3 at 400 ms, so with 2 stars only stars 1 and 2 appear, in
     * that order.
     */
    final void animateStars() {
    	if (achievement > 0) {
    		RelativeLayout starContainer;
    		// cases fall through so that every lower star is shown as well
    		switch (achievement) {
    		case 3:
    			starContainer = (RelativeLayout) findViewById(R.id.relative_star3);
    			imageView = (ImageView) starContainer.findViewById(R.id.star);
    			imageView.setVisibility(View.VISIBLE);
        		animation = createStarAnimation(400);
        		imageView.setAnimation(animation);
        		
    		case 2:
    			starContainer = (RelativeLayout) findViewById(R.id.relative_star2);
    			imageView = (ImageView) starContainer.findViewById(R.id.star);
    			imageView.setVisibility(View.VISIBLE);
        		animation = createStarAnimation(300);
        		imageView.setAnimation(animation);
        		
    		case 1:
    			starContainer = (RelativeLayout) findViewById(R.id.relative_star1);
    			imageView = (ImageView) starContainer.findViewById(R.id.star);
    			imageView.setVisibility(View.VISIBLE);
    			animation = createStarAnimation(200);
        		imageView.setAnimation(animation);
    		}
    	}
    }
    
    private Animation createStarAnimation(long offset) {
    	// A fresh Animation is loaded for each star so that each keeps its own start offset.
    	Animation starAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in_result);
		starAnimation.setInterpolator(new OvershootInterpolator(2f));
		starAnimation.setStartOffset(offset);
		return starAnimation;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean processed = false;
    	// Touches reported as outside the activity's window are logged and consumed instead of
    	// being passed to the default handling.
    	if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
    		Log.d("ON TOUCH EVENT", "ACTION OUTSIDE");
    		processed = true;
    	} else {
    		processed = super.onTouchEvent(event);
    	}
    	return processed;
    }
    
    @Override
    public void onBackPressed() {
    	Log.d("RESULT ACTIVITY", "ON BACK PRESSED");
    	// Back goes to the stages screen, but only once allowBackPress is set.
    	if (allowBackPress) {
    		exitResult(true);
    	}
    }
    
    void exitResult(final boolean goToStages) {
    	// Cleared before the animation starts so that a second back press cannot start another
    	// exit.
    	allowBackPress = false;
    	animation = AnimationUtils.loadAnimation(this, R.anim.challenge_result_exit);
		animation.setInterpolator(new AnticipateInterpolator(1f));
		// goToStages is passed on to ResultExitAnimListener, which runs when the exit animation
		// ends.
		animation.setAnimationListener(new ResultExitAnimListener(this, goToStages));
		findViewById(R.id.result_container).startAnimation(animation);
    }
    
	@Override
	public void onSignInFailed() {}
	@Override
	public void onSignInSucceeded() {
		// Running the checks again once signed in lets saveAchievement unlock directly instead of
		// queuing.
		checkAchievements();
	}

	private void checkAchievements() {
		String notificationText;
		Log.d("ACHIEVEMENT", "totalItems: " + totalItems + " --- Correct Items: " + correctItems);
		// Perfect-round achievements exist only for totals of 10, 12 and 15; a perfect round of
		// any other size earns none here.
		if (totalItems == correctItems) {
			switch (totalItems) {
			case 10:
				notificationText = getString(R.string.ach9_perfect10);
				saveAchievement(notificationText);
				break;
				
			case 12:
				notificationText = getString(R.string.ach10_perfect12);
				saveAchievement(notificationText);
				break;
				
			case 15:
				notificationText = getString(R.string.ach11_perfect15);
				saveAchievement(notificationText);
				break;
			}
		}
		DataManager progressStore = TaxonomyApplication.getProgressStore();
		int totalStars = progressStore.sumAchievementsByLevel(level);
		// Because this is an equality test, it fires on every result screen while the level's
		// totals stay at the goal, not just the first time.
		if (totalStars == starGoals[level]) {
			notificationText = getString(starAchievementTitles[level]);
			saveAchievement(notificationText);
		}
		int completedStages = progressStore.countAchievedStages(level);
		if (completedStages == completionGoals[level]) {
			notificationText = getString(levelAchievementTitles[level]);
			saveAchievement(notificationText);
		}
	}

	private void saveAchievement(String notificationText) {
		// Unless isSignedIn() returns true, the title is queued in the application-wide pending list for
		// later unlock.
		if (!isSignedIn()) {
			// A linear scan keeps each title at most once in the pending list.
			boolean alreadyExists = false;
			for (String ach: TaxonomyApplication.getPendingAchievements()) {
				if (ach.equals(notificationText)) {
					alreadyExists = true;
				}
			}
			if (!alreadyExists) {
				TaxonomyApplication.getPendingAchievements().add(notificationText);
			}
		} else {
			// The resolved string text itself is passed as the achievement identifier.
			getGamesClient().unlockAchievement(notificationText);
		}
	}
}
