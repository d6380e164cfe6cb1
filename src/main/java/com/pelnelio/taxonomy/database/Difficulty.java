/*
 * Four difficulty levels that weight random animal selection for quizzes.
 */
package com.pelnelio.taxonomy.database;

enum Difficulty{
	EASY,
	MEDIUM,
	HARD,
	VERYHARD
}
