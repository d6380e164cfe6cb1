/*
 * Three marking states for an answer on the question screen.
 */
package com.pelnelio.taxonomy;

enum QuestionAnswerState {
  DEFAULT, CORRECT, INCORRECT
}
