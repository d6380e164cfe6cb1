/*
 * Pause stages, with int codes 0, 1 and 2 held in code.
 */
package com.pelnelio.taxonomy;

enum Challenge1PlayState {
  DEFAULT(0), PAUSING(1), PAUSED(2);

  int code;

  private Challenge1PlayState(int code) {
    this.code = code;
  }
}
