package com.pelnelio.taxonomy.model;

/**
 * A row of stages: achievement is the stars earned (0 to 3) and visible whether the stage is open.
 */
public class TaxonomyEntry {
	private int levelId;
	private int stageNumber;
	private String label;
	private int achievement;
	private boolean visible;

	/**
	 * levelId has no getter in this class; it is stored but not read back here.
	 */
	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

	public int getStageNumber() {
		return stageNumber;
	}

	public void setStageNumber(int stageNumber) {
		this.stageNumber = stageNumber;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getAchievement() {
		return achievement;
	}

	/**
	 * Stored as given. The 0 to 3 range is not checked here.
	 */
	public void setAchievement(int achievement) {
		this.achievement = achievement;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * false keeps the stage closed.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
