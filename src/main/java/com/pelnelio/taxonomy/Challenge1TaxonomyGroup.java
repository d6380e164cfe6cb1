/*
 * Five animal groups, each with an int code equal to its position.
 */
package com.pelnelio.taxonomy;

enum Challenge1TaxonomyGroup {
  AMPHIBIAN(0), BIRD(1), FISH(2), MAMMAL(3), REPTILE(4);

  int code;

  private Challenge1TaxonomyGroup(int code) {
    this.code = code;
  }
}
