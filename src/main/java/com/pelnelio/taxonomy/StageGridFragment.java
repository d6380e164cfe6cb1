/*
 * Builds one page of the stage grid for a level. It loads a range of stages from the progress
 * store and fills twelve fixed cells, each with an unlocked or a locked layout. Unlocked cells
 * show up to three stars, the stage number and colours drawn from the level, and open their stage
 * through StageClickListener. The level, page and stage range come from the fragment arguments,
 * which must be set before onCreate runs; onCreate loads the list and onCreateView reads it.
 */
package com.pelnelio.taxonomy;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.taxonomy.database.QuizUtil;
import com.pelnelio.taxonomy.model.TaxonomyEntry;
import com.pelnelio.taxonomy.ui.TypefaceCache;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class StageGridFragment extends Fragment {

	/**
	 * Both colour arrays are indexed by level, so level must lie in 0 to 3.
	 */
	private final static int[] darkLevelColors = {R.color.level0_dark,
			R.color.level1_dark, R.color.level2_dark, R.color.level3_dark};
	private final static int[] lightLevelColors = {R.color.level0_light,
			R.color.level1_light, R.color.level2_light, R.color.level3_light};
	/**
	 * Cell ids in grid order; entry i of the loaded list fills stageIds[i], so the list needs at
	 * least twelve entries.
	 */
	private final static int[] stageIds = { R.id.stage_1, R.id.stage_2,
			R.id.stage_3, R.id.stage_4, R.id.stage_5, R.id.stage_6,
			R.id.stage_7, R.id.stage_8, R.id.stage_9, R.id.stage_10,
			R.id.stage_11, R.id.stage_12 };

	/**
	 * Page this fragment shows, stored in TaxonomyApplication when a stage is clicked.
	 */
	int currentPage;
	int level;
	/**
	 * Stages from loadStages, read back as TaxonomyEntry by position.
	 */
	private List stages;
	private TextView stageNumberView;
	private RelativeLayout stageContainer;
	private RelativeLayout unlockedView;
	private ImageView starView;
	private Resources resources;
	private View lockedView;
	private View rootView;
	private View unlockedLayout;

	@Override
	public void onCreate(Bundle instanceState) {
		super.onCreate(instanceState);
		
		Log.d("GRID FRAGMENT", "ON CREATE");
		Bundle args = getArguments();
		// level must be set before loadStages, which reads it.
		level = args.getInt("level");
		// A missing currentPage reads as 0.
		currentPage = args.getInt("currentPage", 0);
		stages = loadStages();
	}

	@Override
	public void onDestroy() {
		Log.d("GRID FRAGMENT", "ON DESTROY");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		Log.d("Grid Fragment", "ON RESUME");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d("GRID FRAGMENT", "ON SAVE INSTANCE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the stages table
		rootView = inflater.inflate(R.layout.stages_table_layout, container,
				false);
		Log.d("FRAGMENT", "ON CREATE VIEW");
		for (int i = 0; i < stageIds.length; i++) {
			stageContainer = (RelativeLayout) rootView.findViewById(stageIds[i]);
			resources = getActivity().getResources();
			
			// Visible stages get the unlocked layout with stars, number and a click listener; the
			// rest get the locked layout.
			if (((TaxonomyEntry) stages.get(i)).isVisible()) {
				unlockedLayout = inflater.inflate(
						R.layout.stage_layout_unlocked, container, false);
				stageContainer.addView(unlockedLayout);

				unlockedView = (RelativeLayout) stageContainer
						.findViewById(R.id.stage_unlocked);
				// The cases fall through: 3 shows stars 3, 2 and 1, 2 shows stars 2 and 1, 1 shows
				// star 1, and any other value shows none.
				switch (((TaxonomyEntry) stages.get(i)).getAchievement()) {
				case 3:
					starView = (ImageView) unlockedView
							.findViewById(R.id.stage_star_3);
					starView.setVisibility(View.VISIBLE);
				case 2:
					starView = (ImageView) unlockedView
							.findViewById(R.id.stage_star_2);
					starView.setVisibility(View.VISIBLE);
				case 1:
					starView = (ImageView) unlockedView
							.findViewById(R.id.stage_star_1);
					starView.setVisibility(View.VISIBLE);
				default:
					break;
				}

				stageNumberView = (TextView) unlockedView
						.findViewById(R.id.unlocked_stage_number);
				// The number shown on the cell comes from getStageNumber(), not from the position i.
				stageNumberView.setText(String.valueOf(((TaxonomyEntry) stages.get(i))
						.getStageNumber()));
				stageNumberView.setTypeface(TypefaceCache.getTypeface(getActivity(),
						"Roboto-Light"));

				// color the triangles
				starView = (ImageView) unlockedView
						.findViewById(R.id.unlocked_stage_left_triangle);
				starView.setColorFilter(
						resources.getColor(darkLevelColors[level]),
						PorterDuff.Mode.MULTIPLY);

				starView = (ImageView) unlockedView
						.findViewById(R.id.unlocked_stage_right_triangle);
				starView.setColorFilter(
						resources.getColor(darkLevelColors[level]),
						PorterDuff.Mode.MULTIPLY);
				
				// color the star container
				QuizUtil.setPressedBackground(
						unlockedView.findViewById(R.id.unlocked_stage_star_container),
						resources.getColor(lightLevelColors[level]), 
						resources.getColor(darkLevelColors[level]));
				
				TaxonomyEntry entry = ((TaxonomyEntry) stages.get(i));
				// Each cell's listener keeps its own entry plus this fragment, whose level and
				// currentPage it reads on click.
				unlockedView.setOnClickListener(new StageClickListener(this, entry));

			} else {
				// Locked cells get no click listener, so tapping them does nothing.
				lockedView = inflater.inflate(R.layout.stage_layout_locked,
						container, false);
				stageContainer.addView(lockedView);
			}

		}

		return rootView;
	}

	/**
	 * Asks the progress store for this level's stages between the startStage and endStage
	 * arguments; a missing argument reads as 0.
	 */
	private List loadStages() {
		Log.d("GRID FRAGMENT^^", "GET STAGE LIST");
		return TaxonomyApplication.getProgressStore()
				.getStagesInRange(level, getArguments()
						.getInt("startStage"), getArguments().getInt(
						"endStage"));
	}

}
