package com.pelnelio.taxonomy;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.example.games.basegameutils.BaseGameActivity;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pelnelio.taxonomy.database.QuizUtil;
import com.pelnelio.taxonomy.ui.TypefaceCache;

import java.util.Iterator;

public class OtherOptionsActivity extends BaseGameActivity {

    private View navUpLine;
    private RelativeLayout choiceLayout;
    private ImageView icon;
    private RelativeLayout iconContainer;
    private TextView label;
    boolean clicksEnabled;
    boolean notIntro;
    private Animation currentAnimation;

    private static final int[] optionViewIds = {R.id.options_how_to_play,
            R.id.options_rate,
            R.id.options_feedback,
            R.id.options_reset};
    private static final int[] optionTitleIds = {R.string.option_how_to_play,
            R.string.option_rate_this_app,
            R.string.option_send_feedback,
            R.string.option_reset};
    private static final int[] optionLightColorIds = {R.color.options_light1,
            R.color.options_light2,
            R.color.options_light3,
            R.color.options_light4};
    private static final int[] optionDarkColorIds = {R.color.options_dark1,
            R.color.options_dark2,
            R.color.options_dark3,
            R.color.options_dark4};
    private static final int[] optionIconIds = {R.drawable.option_howtoplay_icon,
            R.drawable.option_rate_icon,
            R.drawable.option_feedback_icon,
            R.drawable.option_reset_icon};

    /**
     * The five arrays above and this one are parallel: index i in each describes the same option,
     * and the loop in onCreate and OptionsItemClickListener's index both rely on that order, so
     * reordering one array without the others mismatches views, labels, colors and actions.
     */
    final static OptionsItem[] optionActions = {OptionsItem.HOW_TO_PLAY,
            OptionsItem.RATE,
            OptionsItem.FEEDBACK,
            OptionsItem.RESET};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_options_layout);

        // configure navigation up layout
        setupNavUp();

        // Intro animations start before the option views are filled in; both happen before the
        // first frame is drawn, so the content appears already animating.
        runIntroAnimations();

        // configure options layouts
        for (int i = 0; i < optionViewIds.length; i++) {

            // options label
            choiceLayout = (RelativeLayout) findViewById(optionViewIds[i]);
            label = (TextView) choiceLayout.findViewById(R.id.main_choice_label);
            label.setText(getString(optionTitleIds[i]));
            label.setTypeface(TypefaceCache.getTypeface(this, "Roboto-Regular"));

            // options icon
            icon = (ImageView) choiceLayout.findViewById(R.id.main_choice_icon);
            icon.setImageDrawable(getResources().getDrawable(optionIconIds[i]));

            // options top decorative triangle
            icon = (ImageView) choiceLayout.findViewById(R.id.choice_triangle_top);
            // MULTIPLY tints the triangle drawable with the option's dark color while keeping its
            // shading.
            icon.setColorFilter(getResources().getColor(optionDarkColorIds[i]), PorterDuff.Mode.MULTIPLY);

            // options bottom decorative triangle
            icon = (ImageView) choiceLayout.findViewById(R.id.choice_triangle_bottom);
            icon.setColorFilter(getResources().getColor(optionDarkColorIds[i]), PorterDuff.Mode.MULTIPLY);

            // icon container background
            iconContainer = (RelativeLayout) choiceLayout.findViewById(R.id.main_choice_icon_container);
            QuizUtil.setPressedBackground(iconContainer,
                    getResources().getColor(optionLightColorIds[i]),
                    getResources().getColor(optionDarkColorIds[i]));

            // options click listener
            choiceLayout.setOnClickListener(new OptionsItemClickListener(this, i));
        }
    }

    /**
     * Configure the navigation up layout --
     * color the background, icon and line, and add a
     * click listener.
     */
    private void setupNavUp() {
        // nav up layout
        choiceLayout = (RelativeLayout) findViewById(R.id.nav_up_container);
        QuizUtil.setPressedBackground(choiceLayout,
                getResources().getColor(R.color.main_choice_light5),
                getResources().getColor(R.color.main_choice_dark5));

        // nav up icon
        icon = (ImageView) choiceLayout.findViewById(R.id.nav_up_icon);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.nav_main_options_icon));

        // nav up line
        navUpLine = findViewById(R.id.nav_up_line);
        navUpLine.setBackgroundColor(getResources().getColor(R.color.main_choice_dark5));

        // set click listener
        choiceLayout.setOnClickListener(new OptionsBackClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // in case the user
        // just returned from the how to play screen
        if (notIntro) {
            clicksEnabled = true;
        }
    }

    /**
     * Prevent quick clicking by disabling views on click.
     */
    @Override
    public void onBackPressed() {

        // if the user tapped back more
        // than once quickly, prevent the additional taps
        if (clicksEnabled) {
            clicksEnabled = false;
            playOutroAnimations(false);
        }
    }

    /**
     * Perform the specified option action.
     *
     * @param action The specified menu item.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void performOption(OptionsItem action) {
        switch (action) {
            case HOW_TO_PLAY:

                // Every option checks clicksEnabled first and clears it, so repeated quick taps
                // during the outro or while an external app launches only act once.
                if (clicksEnabled) {
                    clicksEnabled = false;
                    playOutroAnimations(true);
                }
                break;
            case RATE:
                if (clicksEnabled) {
                    clicksEnabled = false;
                    // launch Google Play
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this,
                                "Could not launch Google Play",
                                Toast.LENGTH_LONG).show();
                        // No other app came up, so nothing resumes this screen to allow taps again.
                        clicksEnabled = true;
                    }
                }
                break;
            case FEEDBACK:
                if (clicksEnabled) {
                    clicksEnabled = false;
                    // send an email
                    Intent send = new Intent(Intent.ACTION_SEND);
                    // This MIME type limits the chooser to apps that handle email messages.
                    send.setType("message/rfc822");
                    send.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.option_feedback_email)});
                    send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.option_feedback_subject));
                    startActivity(Intent.createChooser(send, "Send Email"));
                }
                break;
            case RESET:
                // Unlike the other options, clicksEnabled is left set here, so the dialog can be
                // reopened after it is cancelled; the dialog listeners handle what follows a
                // choice.
                if (clicksEnabled) {

                    // ask the user to confirm the reset
                    AlertDialog.Builder alertBuilder;
                    // The themed builder constructor exists only from Honeycomb on, so older
                    // versions use the default theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        alertBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    } else {
                        alertBuilder = new AlertDialog.Builder(this);
                    }

                    // For this dialog
                    // we have a title, a message, a negative and positive
                    // button
                    alertBuilder.setTitle(getString(R.string.option_reset_dialog_title));
                    alertBuilder.setMessage(getString(R.string.option_reset_dialog_message))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.option_reset_dialog_positive),
                                    new ResetDialogConfirmListener(this))
                            .setNegativeButton(getString(R.string.option_reset_dialog_negative),
                                    new ResetDialogCancelListener(this));

                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                }
                break;
        }
    }

    /**
     * Run a single view animation.
     */
    private void animateView(int id, int animationId, long duration, boolean isIntro) {

        // load and configure the animation
        currentAnimation = AnimationUtils.loadAnimation(this, animationId);
        // The offset staggers the views: options start at 100, 200, 300 and 400 ms so they arrive
        // one after another.
        currentAnimation.setStartOffset(duration);
        // Intro animations overshoot slightly into place, outro animations pull back before
        // leaving; 0.5 keeps both effects mild.
        currentAnimation.setInterpolator(
                isIntro ? new OvershootInterpolator(0.5f) : new AnticipateInterpolator(0.5f));

        // perform animation
        navUpLine = findViewById(id);
        navUpLine.startAnimation(currentAnimation);
    }

    private void runIntroAnimations() {

        // nav bar slide in from the left
        ObjectAnimator navAnimator = ObjectAnimator.ofFloat(findViewById(R.id.nav_up_container),
                "translationX", -200f, 0f).setDuration(400);
        navAnimator.setInterpolator(new OvershootInterpolator(0.5f));
        navAnimator.start();

        // animate nav label
        animateView(R.id.nav_options_label, R.anim.intro_translate_down, 100, true);

        // how to play option
        animateView(R.id.options_how_to_play, R.anim.intro_translate_up, 100, true);

        // rate option
        animateView(R.id.options_rate, R.anim.intro_translate_up, 200, true);

        // feedback option
        animateView(R.id.options_feedback, R.anim.intro_translate_up, 300, true);

        // reset option
        animateView(R.id.options_reset, R.anim.intro_translate_up, 400, true);

        // The reset option is animated here rather than through animateView so an IntroEndListener
        // can be attached; because it starts on the same view after the animateView call, it
        // replaces that earlier animation, and its end marks when the intro is finished.
        currentAnimation = AnimationUtils.loadAnimation(this, R.anim.intro_translate_up);
        currentAnimation.setStartOffset(400);
        currentAnimation.setInterpolator(new OvershootInterpolator(0.5f));
        currentAnimation.setAnimationListener(new IntroEndListener(this));

        // last view animation
        findViewById(R.id.options_reset).startAnimation(currentAnimation);
    }

    /**
     * Perform all of the outro animations for this activity.
     */
    private void playOutroAnimations(boolean openHowToPlay) {

        // nav bar slide out to the left
        ObjectAnimator navAnimator = ObjectAnimator.ofFloat(findViewById(R.id.nav_up_container),
                "translationX", 0f, -200f).setDuration(400);
        navAnimator.setInterpolator(new AnticipateInterpolator(0.5f));
        navAnimator.start();

        // animate nav label
        animateView(R.id.nav_options_label, R.anim.outro_translate_up, 100, false);

        // how to play option
        animateView(R.id.options_how_to_play, R.anim.outro_translate_down, 100, false);

        // rate option
        animateView(R.id.options_rate, R.anim.outro_translate_down, 200, false);

        // feedback option
        animateView(R.id.options_feedback, R.anim.outro_translate_down, 300, false);

        // reset option
        currentAnimation = AnimationUtils.loadAnimation(this, R.anim.outro_translate_down);
        currentAnimation.setStartOffset(400);
        currentAnimation.setInterpolator(new AnticipateInterpolator(0.5f));
        currentAnimation.setAnimationListener(
                new OptionsTransitionListener(this, openHowToPlay));

        // last view animation
        findViewById(R.id.options_reset).startAnimation(currentAnimation);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both flags are saved so a recreated activity keeps its click state instead of falling
        // back to false, which would block all taps.
        outState.putBoolean("clicksEnabled", clicksEnabled);
        outState.putBoolean("notIntro", notIntro);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored before the superclass call so the flags are set before any view state restore
        // runs.
        clicksEnabled = savedInstanceState.getBoolean("clicksEnabled");
        notIntro = savedInstanceState.getBoolean("notIntro");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     * Nothing to do from this activity.
     */
    @Override
    public void onSignInFailed() {
    }

    /**
     * {@inheritDoc}
     * Post any pending achievements.
     */
    @Override
    public void onSignInSucceeded() {
        flushPendingItems();
    }

    /**
     * If the user is signed in, post and clear all pending achievements.
     */
    private void flushPendingItems() {
        // Achievements are only posted while isSignedIn() reports true; otherwise they stay queued for a
        // later onSignInSucceeded() call.
        if (isSignedIn()) {
            for (Iterator<String> iterator = TaxonomyApplication.getPendingAchievements().iterator();
                 iterator.hasNext(); ) {
                String achievement = iterator.next();
                getGamesClient().unlockAchievement(achievement);
                // Removing through the iterator drops each achievement right after it is posted,
                // so none is posted twice and the list is not modified while being iterated in a
                // way that would throw.
                iterator.remove();
            }
        }
    }
}
