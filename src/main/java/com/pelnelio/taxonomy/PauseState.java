/*
 * Pause progress states; value matches the ordinal, 0 to 2.
 */
package com.pelnelio.taxonomy;

enum PauseState{
	DEFAULT(0), PAUSING(1), PAUSED(2);
	int value;
	PauseState(int val){
		value = val;
	}
}
