/*
 * Choice states passed to setChoiceState; CORRECT marks the right answer's button.
 */
package com.pelnelio.taxonomy;

enum Challenge1AnswerState {
  DEFAULT, CORRECT, INCORRECT
}
