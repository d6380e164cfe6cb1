/*
 * Three outcomes an answer can be in: none yet, right or wrong.
 */
package com.pelnelio.taxonomy;

enum AnswerState {
	DEFAULT, CORRECT, INCORRECT
}
