/*
 * Click handler for one stage cell. It always records the grid's current page. For a visible stage
 * it builds an intent to the question screen with the level and stage details, then hands it to
 * the stages activity's exitToLevels if clicks are enabled.
 */
package com.pelnelio.taxonomy;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.pelnelio.taxonomy.model.TaxonomyEntry;

class StageClickListener implements View.OnClickListener {
	final StageGridFragment fragment;
	private final TaxonomyEntry stage;

	StageClickListener(StageGridFragment stageGridFragment, TaxonomyEntry stages) {
		fragment = stageGridFragment;
		stage = stages;
	}

	@Override
	public void onClick(View arg0) {
		// Recorded before the visibility check, so a tap on a hidden stage still updates the saved
		// page.
		TaxonomyApplication.setCurrentStagePage(fragment.currentPage);
		
		if(stage.isVisible()){
			final Intent intent = new Intent(
					TaxonomyApplication.getAppContext(),
					QuestionActivity.class);
			final int stageNumber = stage.getStageNumber();
			final String stageTitle = stage.getLabel();
			// getAchievement() supplies the star count for the stage, passed on as
			// stageAchievement.
			final int stageAchievement = stage.getAchievement();
			
			intent.putExtra("level", fragment.level);
			intent.putExtra("stageNumber", stageNumber);
			intent.putExtra("stageTitle", stageTitle);
			intent.putExtra("stageAchievement", stageAchievement);
			
			Log.d("SELECTED STAGE TEST","LEVEL: "+fragment.level+"* STAGE: "+stageNumber);
			
			// The intent is built even when clicks are disabled and is then dropped.
			if(((StagesActivity)fragment.getActivity()).areClicksEnabled()){
				((StagesActivity)fragment.getActivity()).exitToLevels(intent, true);
			}		
			
		}
		
	}
}
