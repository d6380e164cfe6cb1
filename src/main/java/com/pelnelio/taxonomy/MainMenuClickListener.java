/*
 * Routes a tap on a main menu entry by the MainMenuItem found at its index in choices.
 * Achievements and leaderboards open the games client screens when signed in, or a sign-in prompt
 * otherwise; every other item starts the outro animations for the index. Nothing happens while
 * clicksEnabled is false.
 */
package com.pelnelio.taxonomy;

import android.view.View;

class MainMenuClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final int index;

	MainMenuClickListener(MainActivity mainActivity, int i) {
		activity = mainActivity;
		index = i;
	}

	@Override
	public void onClick(View arg0) {
		if(activity.clicksEnabled){
			if(activity.choices[index] == MainMenuItem.ACHIEVEMENTS){
				if(activity.isSignedIn()){
					// 5001 and 5002 are the request codes the result comes back with in
					// onActivityResult.
					activity.startActivityForResult(
							activity.getGamesClient().getAchievementsIntent(), 
							5001);					
				}else{
					activity.showSignInDialog(
							activity.getString(R.string.main_signin_achievements_message), true);
				}				
			}
			else if(activity.choices[index] == MainMenuItem.LEADERBOARDS){
				if(activity.isSignedIn()){
					activity.startActivityForResult(
							activity.getGamesClient().getLeaderboardsIntent(), 
							5002);
				}else{
					activity.showSignInDialog(
							activity.getString(R.string.main_signin_leaderboards_message), true);
				}									
			}else{				
				activity.startOutroAnimations(index);				
			}			
		}	 				
	}

}
