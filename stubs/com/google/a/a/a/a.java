// Stand-in for the games-service sign-in base activity (a shrunk build that no registry serves).
// No games service exists here: nobody is ever signed in, every sign-in attempt fails through e(),
// and the games client only drops what it is given.
package com.google.a.a.a;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class a extends FragmentActivity {

	private final Client client = new Client();

	@Override
	protected void onStart() {
		super.onStart();
		e();
	}

	/** Signed in? Never, here. */
	public boolean b() {
		return false;
	}

	/** The games client. */
	public Client a() {
		return client;
	}

	public void signIn() {
		e();
	}

	public void signOut() {
	}

	/** Sign-in failed. */
	public abstract void e();

	/** Sign-in succeeded; never reached here. */
	public abstract void f();

	/** Games client stand-in: achievements and scores go nowhere, its screens are empty intents. */
	public static class Client {
		public void a(String achievementId) {
		}

		public void a(String leaderboardId, long score) {
		}

		public Intent getAchievementsIntent() {
			return new Intent();
		}

		public Intent getLeaderboardsIntent() {
			return new Intent();
		}
	}
}
