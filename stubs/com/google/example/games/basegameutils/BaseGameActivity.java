// Stand-in for the games-service sign-in base activity, which no registry serves.
// No games service exists here: signing in always succeeds at once, the signed-in state is kept in
// SharedPreferences so it holds across screens and launches, and the games client only logs what
// it is given.
package com.google.example.games.basegameutils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public abstract class BaseGameActivity extends FragmentActivity {

	private static final String PREFS = "games_sign_in";
	private static final String SIGNED_IN = "signed_in";

	private final Client client = new Client();

	@Override
	protected void onStart() {
		super.onStart();
		if (isSignedIn()) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
	}

	/** Signed in? */
	public boolean isSignedIn() {
		return getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(SIGNED_IN, false);
	}

	/** The games client. */
	public Client getGamesClient() {
		return client;
	}

	public void signIn() {
		setSignedIn(true);
		onSignInSucceeded();
	}

	public void signOut() {
		setSignedIn(false);
	}

	private void setSignedIn(boolean signedIn) {
		getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(SIGNED_IN, signedIn).commit();
	}

	/** Sign-in failed or the player is signed out. */
	public abstract void onSignInFailed();

	/** Sign-in succeeded. */
	public abstract void onSignInSucceeded();

	/** Games client stand-in: achievements and scores are only logged, its screens are plain intents. */
	public static class Client {
		public void unlockAchievement(String achievementId) {
			Log.d("GAMES", "achievement " + achievementId);
		}

		public void submitScore(String leaderboardId, long score) {
			Log.d("GAMES", "score " + score + " on " + leaderboardId);
		}

		/**
		 * This gives an empty intent, unlike the games client, whose intent opens its achievements
		 * screen.
		 */
		public Intent getAchievementsIntent() {
			return new Intent();
		}

		public Intent getLeaderboardsIntent() {
			return new Intent();
		}
	}
}
