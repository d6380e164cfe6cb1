/*
 * Main menu entries; MainMenuClickListener compares choices[index] with these.
 */
package com.pelnelio.taxonomy;

enum MainMenuItem{
	CLASSIC, CHALLENGE, ACHIEVEMENTS, LEADERBOARDS, OPTIONS
}
