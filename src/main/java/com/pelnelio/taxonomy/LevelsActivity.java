package com.pelnelio.taxonomy;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pelnelio.taxonomy.data.manager.DataManager;
import com.pelnelio.taxonomy.database.QuizUtil;
import com.pelnelio.taxonomy.ui.TypefaceCache;

import java.util.Iterator;

/**
 * Level screen of the classic mode. Every per-level array below is indexed by level 0 to 3 and
 * must keep the same length as levelContainerIds, since the loops index them all with the same
 * counter.
 */
public class LevelsActivity extends BaseGameActivity {

	/**
	 * Data
	 */
	
	// Progress storage
	private DataManager progressStore;
	
	/**
	 * Colors
	 */
	private static final int[] darkColors = {
		R.color.level0_dark,
		R.color.level1_dark,
		R.color.level2_dark,
		R.color.level3_dark
	};
	private static final int[] lightColors = {
		R.color.level0_light,
		R.color.level1_light,
		R.color.level2_light,
		R.color.level3_light
	};
	private static final int[] levelIcons = {
		R.drawable.level_icon0,
		R.drawable.level_icon1,
		R.drawable.level_icon2,
		R.drawable.level_icon3
	};
	
	/**
	 * ID's
	 */
	
	// Level containers
	private static final int[] levelContainerIds = {
		R.id.level0_parent,
		R.id.level1_parent,
		R.id.level2_parent,
		R.id.level3_parent
	};
	
	// Progress bar variables
	private static final int[] progressMaxByLevel = {
		12,
		36,
		36,
		36
	};

	// Level total stars
	private static final int[] starTotalByLevel = {
		36,
		108,
		108,
		108
	};
	
	// All star stages threshold
	private static final int[] unlockStars = {
		0,
		30,
		90,
		150
	};
	
	// Level text strings
	private static final int[] requirementTexts = {
		R.string.level0_req,
		R.string.level1_req,
		R.string.level2_req,
		R.string.level3_req
	};
	/**
	 * A level's progress bar max is its stage count, and its star total is three stars per stage,
	 * e.g. 12 stages give 36 stars and 36 stages give 108.
	 */
	private static final int[] titleTexts = {
		R.string.level0_title,
		R.string.level1_title,
		R.string.level2_title,
		R.string.level3_title
	};	
	
	/**
	 * Animation and transition control variables
	 */
	
	// enables clickable levels
	boolean clicksEnabled;
	
	// dicterminates whether the activity is from an intro animation or not
	boolean notIntro;
	
	// pending level
	int pendingLevel;
	
	/**
	 * UI variables
	 */
	private RelativeLayout levelContainer;
	private RelativeLayout iconContainer;
	private ProgressBar progressBar;
	private ShapeDrawable progressShape;
	private ClipDrawable progressClip;
	private TextView labelView;
	private ImageView iconView;
	private LinearLayout unlockedContainer;
	private View animatedView;
	private Animation animation;
	

	/**
	 * Runs before onResume, so the intro animation starts here and clicks stay off until an end
	 * listener or a resumed non-intro state turns them on.
	 */
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.levels_layout);
		
		// Initialize progress storage
		progressStore = TaxonomyApplication.getProgressStore();
		
		// Set the current stage to 0
		TaxonomyApplication.setCurrentStagePage(0);
		
		// The grand total is drawn against a fixed 360, which is the sum of starTotalByLevel (36 +
		// 108 + 108 + 108).
		setupStarTotal();
		setupNavButton();
		startIntroAnimations();
		
		// Iterate thru view layouts
		// Level item formatting
		for(int i = 0; i<levelContainerIds.length; i++) {
			Log.d("LEVEL: ", "i: "+i);
			// Get level container
			levelContainer = (RelativeLayout)findViewById(levelContainerIds[i]);
			// Icon container below (all level icon container)
			iconContainer = (RelativeLayout)levelContainer.findViewById(R.id.level_icon_container);
			// Only unlocked levels get a click listener, so a locked level container ignores taps
			// even once clicks are enabled.
			QuizUtil.setPressedBackground(iconContainer,getResources().getColor(lightColors[i]), getResources().getColor(darkColors[i]));
			
			// Apply triangle colors
			iconView = (ImageView)levelContainer.findViewById(R.id.level_triangle_top);
			iconView.setColorFilter(getResources().getColor(darkColors[i]), PorterDuff.Mode.MULTIPLY);
			iconView = (ImageView)levelContainer.findViewById(R.id.level_triangle_bottom);
			iconView.setColorFilter(getResources().getColor(darkColors[i]), PorterDuff.Mode.MULTIPLY);
			
			

			// Apply dark color on level number
			labelView = (TextView)levelContainer.findViewById(R.id.level_number);
			labelView.setText(String.valueOf(i+1));
			labelView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Light"));
			labelView.setTextColor(getResources().getColor(darkColors[i]));
			
			// Apply level title
			labelView = (TextView)levelContainer.findViewById(R.id.level_title);
			labelView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));
			labelView.setText(getResources().getString(titleTexts[i]));
			
			// Level icon
			iconView = (ImageView)levelContainer.findViewById(R.id.level_icon);
			
			
			
			if(isLevelUnlocked(i)) {
				// Apply setOnClickListener
				iconView.setImageDrawable(getResources().getDrawable(levelIcons[i]));
				unlockedContainer = (LinearLayout)levelContainer.findViewById(R.id.level_unlocked);
				unlockedContainer.setVisibility(View.VISIBLE);
				labelView = (TextView)levelContainer.findViewById(R.id.level_req_text);
				labelView.setVisibility(View.GONE);
				levelContainer.setOnClickListener(new LevelClickListener(this,i));
				
				// Apply star total
				labelView = (TextView)levelContainer.findViewById(R.id.level_star_total);
				// Shows stars earned in this level against its maximum, e.g. "20/108".
				labelView.setText(progressStore.sumAchievementsByLevel(i)+"/"+starTotalByLevel[i]);
				
			} else {
				// Apply requirement text
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.level_icon_locked));
				labelView = (TextView)levelContainer.findViewById(R.id.level_req_text);
				labelView.setText(getResources().getString(requirementTexts[i]));
			}
			
			
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both flags must survive recreation, otherwise a rotated activity would come back with
		// clicks disabled and no animation left to enable them.
		outState.putBoolean("clicksEnabled", clicksEnabled);
		outState.putBoolean("notIntro", notIntro);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		clicksEnabled = savedState.getBoolean("clicksEnabled");
		notIntro = savedState.getBoolean("notIntro");
		super.onRestoreInstanceState(savedState);
	}
	
	private void startIntroAnimations() {

		
		// Translate up arrow in sync with subtitle and level 1
		ObjectAnimator fadeInArrow = ObjectAnimator.ofFloat(findViewById(R.id.nav_up_container), "translationX", new float[] {
				-200.00f,0.00f
		}).setDuration(400L);
		fadeInArrow.setInterpolator(new OvershootInterpolator(0.5f));
		fadeInArrow.start();
		animateView(R.id.nav_classic_label,R.anim.intro_translate_down,100,true);
		animateView(R.id.levels_star_grand_total,R.anim.intro_translate_down,200,true);
		// Start all slide ups, with 100ms offset between each
		for(int i = 0; i<levelContainerIds.length; i++ ){
			if((i+1) == levelContainerIds.length) {
				// Start last level with listener
				animation = AnimationUtils.loadAnimation(this, R.anim.intro_translate_up);
				// Offsets match animateView's 200 + i*100 timing, so the last level starts at 500
				// ms and finishes after all the others, which makes its listener the end of the
				// whole intro.
				animation.setStartOffset(i*100+200);
				animation.setInterpolator(new OvershootInterpolator(0.5f));
				animation.setAnimationListener(new LevelsIntroEndListener(this));
				findViewById(levelContainerIds[i]).startAnimation(animation);
			} else {
				animateView(levelContainerIds[i],R.anim.intro_translate_up,200+i*100,true);
			}
		}
		
	}

	/**
	 * Clicks go off first so a second back press or tap cannot start a second outro while this one
	 * runs; the last animation's listener carries the target level on.
	 */
	void startOutroAnimations(boolean openLevel, int level) {
		// Disable clicking
		clicksEnabled = false;

		// Translate up arrow in sync with subtitle and level 1
		ObjectAnimator fadeInArrow = ObjectAnimator.ofFloat(findViewById(R.id.nav_up_container), "translationX", new float[] {
				0.00f,-200.00f
		}).setDuration(400L);
		fadeInArrow.setInterpolator(new AnticipateInterpolator(0.5f));
		fadeInArrow.start();
		animateView(R.id.nav_classic_label,R.anim.outro_translate_up,100,false);
		animateView(R.id.levels_star_grand_total,R.anim.outro_translate_up,200,false);
		
		// Start all slide downs, with 100ms offset between each
		for(int i = 0; i<levelContainerIds.length; i++ ){
			// Same timing as the intro, so the listener on the last container fires only once
			// every level has slid out.
			if(i == (levelContainerIds.length-1)) {
				// Start last level with listener
				animation = AnimationUtils.loadAnimation(this, R.anim.outro_translate_down);
				animation.setStartOffset(i*100+200);
				animation.setInterpolator(new AnticipateInterpolator(0.5f));
				animation.setAnimationListener(new LevelsTransitionListener(this, openLevel, level));
				findViewById(levelContainerIds[i]).startAnimation(animation);
			} else {
				animateView(levelContainerIds[i],R.anim.outro_translate_down,200+i*100,false);
			}
		}
	}

	private void setupNavButton() {
		levelContainer = (RelativeLayout)findViewById(R.id.nav_up_container);
		QuizUtil.setPressedBackground(levelContainer,getResources().getColor(R.color.main_choice_light1), getResources().getColor(R.color.main_choice_dark1));
		iconView = (ImageView)levelContainer.findViewById(R.id.nav_up_icon);
		iconView.setImageDrawable(getResources().getDrawable(R.drawable.nav_main_classic_icon));
		animatedView = findViewById(R.id.nav_up_line);
		animatedView.setBackgroundColor(getResources().getColor(R.color.main_choice_dark1));
		levelContainer
		.setOnClickListener(new LevelsBackClickListener(this));
	}

	private void setupStarTotal() {
		labelView = (TextView)findViewById(R.id.levels_star_grand_total);
		labelView.setText(TaxonomyApplication.getProgressStore().sumAchievements()+"/"+360);
	}
	
	/**
	 * Level 0 is always open. A later level opens once the overall star sum reaches its threshold,
	 * e.g. 30 stars for level 1, or once its first stage already has a star, which keeps a level
	 * open even when the threshold is not met.
	 */
	private boolean isLevelUnlocked(int i) {
		boolean isUnlocked = false;
		
		if(i==0) {
			isUnlocked = true;
		} else if(TaxonomyApplication.getProgressStore().sumAchievements() >= unlockStars[i] ){
			isUnlocked = true;
		} else if(TaxonomyApplication.getProgressStore().getStage(i, 1).getAchievement() > 0) {
			isUnlocked = true;
		}
			
			
		return isUnlocked;
	}

	/**
	 * finish() removes this screen from the back stack, and the "fromLevels" extra lets the stages
	 * screen know where to return.
	 */
	final void openStage(int level) {
		// Opens Stage selection activity instead of quiz
		Intent intent = new Intent(TaxonomyApplication.getAppContext(),StagesActivity.class);
		intent.putExtra("level", level);
		intent.putExtra("fromLevels", true);
		startActivity(intent);
		// Override pending transitions
		overridePendingTransition(0,0);
		// Free resources
		finish();
	}
	
	/**
	 * Progress bars are rebuilt on every resume so counts achieved in other screens show up on
	 * return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-enable clicks
		if(notIntro) {
			clicksEnabled = true;
		}
		
		// Setup progress bar and apply colors
		for(int i = 0; i<levelContainerIds.length; i++ ){
			levelContainer = (RelativeLayout)findViewById(levelContainerIds[i]);
			setupProgressBar(levelContainer,i);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// Disable back button when animations are playing
	// Re-enabled when animations finishes
	@Override
	public void onBackPressed() {
		// Back is ignored while animations run; otherwise it plays the outro with level 0 and
		// openLevel false instead of closing at once.
		if(clicksEnabled) {
			startOutroAnimations(false, 0);
		}
	}
	
	/**
	 * A fresh ClipDrawable per call clips the light-colored rectangle from the left in proportion
	 * to progress over max.
	 */
	private void setupProgressBar(View v, int level) {
		// Set background as light color of level
		progressShape = new ShapeDrawable (new RectShape());
		progressShape.getPaint().setColor(getResources().getColor(lightColors[level]));
		progressClip = new ClipDrawable(progressShape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		progressBar = (ProgressBar)v.findViewById(R.id.level_progress);
		progressBar.setProgressDrawable(progressClip);
		// Progress is reset before the max changes so an old value above the new max cannot be
		// clamped into a wrong fill.
		progressBar.setProgress(0);
		
		
		progressBar.setMax(progressMaxByLevel[level]);
		// Check stages data 
		progressBar.setProgress(progressStore.countAchievedStages(level));
		
	}
	
	private void animateView(int viewId, int animId,long startOffset,boolean overshoot) {
		animation = AnimationUtils.loadAnimation(this, animId);
		animation.setStartOffset(startOffset);
		animation.setInterpolator(overshoot?new OvershootInterpolator(0.5f):new AnticipateInterpolator(0.5f));
		animatedView = findViewById(viewId);
		animatedView.startAnimation(animation);
	}

	@Override
	public void onSignInFailed() {
		
	}

	@Override
	public void onSignInSucceeded() {
		syncPendingEvents();
		
	}

	/**
	 * Sends stored events only while isSignedIn() holds; each one is removed after it is sent, so nothing
	 * is sent twice and unsent events wait for the next call.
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
}
