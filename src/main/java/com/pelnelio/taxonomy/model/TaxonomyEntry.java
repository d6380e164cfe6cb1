package com.pelnelio.taxonomy.model;

/**
 * A row of stages: rankId is the level, parentId the stage number, childCount the stars earned
 * (0 to 3) and visible whether the stage is open.
 */
public class TaxonomyEntry {
	private int rankId;
	private int parentId;
	private String label;
	private int childCount;
	private boolean visible;

	public void setRankId(int rankId) {
		this.rankId = rankId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getChildCount() {
		return childCount;
	}

	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
