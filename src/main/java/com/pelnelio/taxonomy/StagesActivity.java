/*
 * Stage selection screen for one level. It reads the level and entry flags from the intent, sets
 * up the header, star total and back navigation, and shows a pager of stage pages starting at the
 * page remembered in TaxonomyApplication. The intro animation turns paging off, and its last step
 * carries a StagesIntroListener. The clicksEnabled and introDone flags, saved across re-creation,
 * decide whether onResume turns paging back on and whether back starts exitToLevels. After sign-in
 * it unlocks the achievements that ResultActivity queued.
 */
package com.pelnelio.taxonomy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.pelnelio.taxonomy.data.manager.DataManager;
import com.pelnelio.taxonomy.database.QuizUtil;
import com.pelnelio.taxonomy.ui.StagesViewPager;
import com.pelnelio.taxonomy.ui.TypefaceCache;

import java.util.Iterator;
import java.util.Locale;

public class StagesActivity extends BaseGameActivity {

	/**
	 * A fixed locale keeps the upper-cased level label the same on every device, unaffected by
	 * locale-specific casing rules.
	 */
	private static final Locale usLocale = Locale.US;
	/**
	 * There are three indicators, one per pager position, so updateIndicator accepts positions 0
	 * to 2 only; the icon tables also have three entries.
	 */
	private static final int[] indicatorIds = {R.id.indicator0, R.id.indicator1, R.id.indicator2};
	private static final int[] levelTitles = {R.string.level0_title, R.string.level1_title, R.string.level2_title, R.string.level3_title};
	private final static int[] levelBackgrounds = {R.drawable.bottom_background_lvl0, R.drawable.bottom_background_lvl1, 
			R.drawable.bottom_background_lvl2, R.drawable.bottom_background_lvl3};
	private static final int[] indicatorColors = {R.color.level0_indicator_color, R.color.level1_indicator_color, R.color.level2_indicator_color, R.color.level3_indicator_color};
	private static final int[] rightIndicatorIcons = {R.drawable.indicator_right_up, R.drawable.indicator_right_down, R.drawable.indicator_right_up};
	private static final int[] leftIndicatorIcons = {R.drawable.indicator_left_up, R.drawable.indicator_left_down, R.drawable.indicator_left_up};
	/**
	 * In the mixed set, positions 0 and 1 point right and position 2 points left; it is used while
	 * indicatorsActive is false.
	 */
	private static final int[] mixedIndicatorIcons = {R.drawable.indicator_right_up, R.drawable.indicator_right_down, R.drawable.indicator_left_up};
	private static final int[] lightColors = {R.color.level0_light, R.color.level1_light, R.color.level2_light, R.color.level3_light};
	private static final int[] darkColors = {R.color.level0_dark, R.color.level1_dark, R.color.level2_dark, R.color.level3_dark};
	/**
	 * Shown as the denominator of the star total, for example "20/108" on levels 1 to 3.
	 */
	private static final int[] starGoals = {36, 108, 108, 108};
	private static final int[] navLevelIcons = {R.drawable.nav_level_icon0, R.drawable.nav_level_icon1, R.drawable.nav_level_icon2, R.drawable.nav_level_icon3};
	private int level;
	int currentPage;
	/**
	 * indicatorsActive chooses the icon set in updateIndicator. introDone and clicksEnabled are
	 * saved across re-creation.
	 */
	boolean indicatorsActive, introDone, clicksEnabled;
	private boolean fromLevels, fromResults;
	StagesViewPager pager;
	private LevelPagerAdapter pagerAdapter;
	private RelativeLayout pageIndicatorContainer;
	private Animation animation;
	private ImageView imageView;
	private TextView textView;
	private View view;
	private DataManager progressStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("STAGES ACTIVITY", "On create");
		setContentView(R.layout.main_view_pager);
		// The extras must be present and must hold a level of 0 to 3, because every level table is
		// indexed with it.
		Bundle bundle = getIntent().getExtras();
		level = bundle.getInt("level");
		fromLevels = bundle.getBoolean("fromLevels", false);
		fromResults = bundle.getBoolean("fromResults", false);
		progressStore = TaxonomyApplication.getProgressStore();
		setupViews();
		pagerAdapter = new LevelPagerAdapter(getSupportFragmentManager(), level);
		pager = (StagesViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// The page comes from an application-wide static, so it is remembered only while the
		// process lives.
		pager.setCurrentItem(TaxonomyApplication.getCurrentStagePage());
		currentPage = TaxonomyApplication.getCurrentStagePage();
		// The right argument has no effect here, because indicatorsActive starts false and the
		// mixed icons are used.
		updateIndicator(currentPage, true);
		runIntroAnimations();
		// Registered after the first setCurrentItem, so that initial jump is not reported to this
		// listener.
		pager.setOnPageChangeListener(new StagesPageChangeListener(this));
	}
	
	private void runIntroAnimations() {
		// Paging stays off during the intro; onResume turns it back on only once introDone is set.
		pager.setPagingEnabled(false);
		
        // The nav button slides in from the left only when arriving from levels or results, and
        // the background fades in only when arriving from levels.
        if (fromLevels || fromResults) {
        	ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.nav_up_container), "translationX", -200f, 0f).setDuration(400);
            animator.setInterpolator(new OvershootInterpolator(0.5f));
            animator.start();
        }
        
        if (fromLevels) {
        	ObjectAnimator.ofFloat(findViewById(R.id.bottom_background), "alpha", 0f, 1f).setDuration(400).start();
        }
        
        // fade in the page indicators,
        // even if user came from results
        ObjectAnimator.ofFloat(findViewById(R.id.page_indicator_container), "alpha", 0f, 1f).setDuration(400).start();
        
        // do the bounce slide
        animateView(R.id.nav_level_label, R.anim.intro_translate_down, 100, true);
        // Offsets of 100, 200 and 300 ms bring in the label, the star total and then the pager.
        animateView(R.id.level_star_total, R.anim.intro_translate_down, 200, true);
        animation = AnimationUtils.loadAnimation(this, R.anim.intro_translate_up);
		animation.setInterpolator(new OvershootInterpolator(0.5f));
		animation.setStartOffset(300);
		animation.setAnimationListener(new StagesIntroListener(this));
		pager.startAnimation(animation);
	}
	
	/**
	 * downToUp true gives an overshoot for entering views; false gives an anticipate for leaving
	 * ones. The shared animation field is overwritten on each call.
	 */
	private void animateView(int viewId, int animId, long offset, boolean downToUp) {
		animation = AnimationUtils.loadAnimation(this, animId);
		animation.setStartOffset(offset);
		animation.setInterpolator(downToUp ? new OvershootInterpolator(0.5f) : new AnticipateInterpolator(0.5f));
		view = findViewById(viewId);
		view.startAnimation(animation);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("clicksEnabled", clicksEnabled);
		// introDone is stored under the key "notIntro" and read back under the same key.
		outState.putBoolean("notIntro", introDone);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		clicksEnabled = savedInstanceState.getBoolean("clicksEnabled");
		introDone = savedInstanceState.getBoolean("notIntro");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	void exitToLevels(final Intent intent, final boolean skipDelay) {
		// Clicks and paging are turned off first, so neither back press nor paging can act during
		// the outro.
		clicksEnabled = false;
		pager.setClickable(false);
		pager.setPagingEnabled(false);
		
		// With skipDelay, the nav button and background stay where they are and only the other
		// views animate out.
		if (!skipDelay) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.nav_up_container), "translationX", 0f, -200f).setDuration(400);
	        animator.setInterpolator(new AnticipateInterpolator(0.5f));
	        animator.start();
	        ObjectAnimator.ofFloat(findViewById(R.id.bottom_background), "alpha", 1f, 0f).setDuration(400).start();
		} 
        ObjectAnimator.ofFloat(findViewById(R.id.page_indicator_container), "alpha", 1f, 0f).setDuration(400).start();
		animateView(R.id.nav_level_label, R.anim.outro_translate_up, 100, false);
        animateView(R.id.level_star_total, R.anim.outro_translate_up, 200, false);
		animation = AnimationUtils.loadAnimation(this, R.anim.outro_translate_down);
		animation.setStartOffset(300);
		animation.setInterpolator(new AnticipateInterpolator(0.5f));
		// skipDelay and the target intent are passed on to StagesExitAnimListener, which the
		// pager's outro triggers.
		animation.setAnimationListener(new StagesExitAnimListener(this, skipDelay, intent));
		pager.startAnimation(animation);
	}
	
	public boolean areClicksEnabled() {
		return clicksEnabled;
	}

	@SuppressLint("DefaultLocale") private void setupViews() {
		imageView = (ImageView) findViewById(R.id.bottom_background);
		final Drawable drawable = getResources().getDrawable(levelBackgrounds[level]);
		imageView.setImageDrawable(drawable);
		textView = (TextView) findViewById(R.id.nav_level_number);
		// The shown level number is level plus one, so level 0 displays 1.
		textView.setText(getString(R.string.level).toUpperCase(usLocale) + " " + (level+1));
		applyTypeface(textView);
		textView = (TextView) findViewById(R.id.nav_level_name);
		textView.setText(getString(levelTitles[level]));
		applyTypeface(textView);
		textView = (TextView) findViewById(R.id.level_star_total);
		// The star total is read from the progress store once, at creation.
		int starCount = progressStore.sumAchievementsByLevel(level);
		textView.setText(starCount + "/" + starGoals[level]);
		applyTypeface(textView);
		setupNavUp();
	}

	private void applyTypeface(TextView textView) {
		textView.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));
	}
	
	@Override
	protected void onResume() {
		Log.d("STAGES ACTIVITY", "ON RESUME");
		// The adapter is asked to refresh its pages on every resume.
		pagerAdapter.notifyDataSetChanged();
		// After the intro has finished, each resume turns clicks and paging back on.
		if (introDone) {
			clicksEnabled = true;
			pager.setPagingEnabled(true);
		}
		super.onResume();
	}
	
	@Override
    protected void onDestroy() {
		Log.d("STAGES ACTIVITY", "DESTROYED");
		super.onDestroy();
    }
	
	@Override
	public void onBackPressed() {
		// Back is ignored until clicks are enabled. CLEAR_TOP returns to an existing
		// LevelsActivity in the task and drops any activities above it.
		if (clicksEnabled) {
			Intent intent = new Intent(TaxonomyApplication.getAppContext(), LevelsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			exitToLevels(intent, false); 
		}
	}
	
	/**
	 * Hides all three indicators, then shows and tints the one at position. Its icon comes from
	 * the mixed set until indicatorsActive is true, then from the right or left set; for example,
	 * position 1 moving right uses indicator_right_down.
	 */
	void updateIndicator(int position, boolean right) {
		pageIndicatorContainer = (RelativeLayout) findViewById(R.id.page_indicator_container);
		for (int id : indicatorIds) {
			pageIndicatorContainer.findViewById(id).setVisibility(View.INVISIBLE);
		}
		imageView = (ImageView) pageIndicatorContainer.findViewById(indicatorIds[position]);
		imageView.setVisibility(View.VISIBLE);
		imageView.setColorFilter(getResources().getColor(indicatorColors[level]), PorterDuff.Mode.MULTIPLY);
		if (!indicatorsActive) {
			imageView.setImageDrawable(getResources().getDrawable(mixedIndicatorIcons[position]));
		} else {
			if (right) {
				imageView.setImageDrawable(getResources().getDrawable(rightIndicatorIcons[position]));
			} else {
				imageView.setImageDrawable(getResources().getDrawable(leftIndicatorIcons[position]));
			}
		}
	}
	
	private void setupNavUp() {
		// The pageIndicatorContainer field is reused for the nav container here; updateIndicator
		// reassigns it later in onCreate.
		pageIndicatorContainer = (RelativeLayout) findViewById(R.id.nav_up_container);
		QuizUtil.setPressedBackground(pageIndicatorContainer, getResources().getColor(lightColors[level]), 
				getResources().getColor(darkColors[level]));
		imageView = (ImageView) pageIndicatorContainer.findViewById(R.id.nav_up_icon);
		imageView.setImageDrawable(getResources().getDrawable(navLevelIcons[level]));
		view = findViewById(R.id.nav_up_line);
		view.setBackgroundColor(getResources().getColor(darkColors[level]));
		// A tap on the nav container goes to StagesBackClickListener.
		pageIndicatorContainer.setOnClickListener(new StagesBackClickListener(this));
	}
	
	@Override
	public void onSignInFailed() {
	}
	
	@Override
	public void onSignInSucceeded() {
		// Titles queued while signed out are sent as soon as sign-in succeeds.
		unlockPendingAchievements();
	}

	private void unlockPendingAchievements() {
		// When not signed in, nothing happens and the titles stay queued.
		if (isSignedIn()) {
			// Removes through the iterator so the list can shrink while being walked; each queued
			// title is passed to getGamesClient().unlockAchievement() once.
			for (Iterator<String> iterator = TaxonomyApplication.getPendingAchievements().iterator(); iterator.hasNext();) {
				String ach = iterator.next();
				getGamesClient().unlockAchievement(ach);
				iterator.remove();
			}
		}
	}
}
