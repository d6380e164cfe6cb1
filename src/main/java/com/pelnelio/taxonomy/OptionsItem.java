/*
 * Actions offered on the options screen: how to play, rate, feedback and reset.
 */
package com.pelnelio.taxonomy;

enum OptionsItem {
	HOW_TO_PLAY, RATE, FEEDBACK, RESET
}
