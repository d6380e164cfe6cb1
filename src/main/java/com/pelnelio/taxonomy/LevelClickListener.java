/*
 * Click handler for one level entry that starts the levels screen's outro animations toward its
 * fixed levelIndex.
 */
package com.pelnelio.taxonomy;

import android.util.Log;
import android.view.View;

class LevelClickListener implements View.OnClickListener {
	final LevelsActivity activity;
	private final int levelIndex;

	LevelClickListener(LevelsActivity levelsActivity, int i) {
		activity = levelsActivity;
		levelIndex = i;
	}

	@Override
	public void onClick(View arg0) {
		Log.d("ENTER Level and innerLevel", activity.pendingLevel+ " : "+ levelIndex);
		// Does nothing while clicksEnabled is false; the log line above still runs.
		if(activity.clicksEnabled){
			activity.startOutroAnimations(true, levelIndex);
		}
	}
	
	

}
