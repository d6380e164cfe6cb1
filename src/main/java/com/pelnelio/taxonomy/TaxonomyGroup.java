/*
 * Five animal groups, each with an int code matching its position.
 */
package com.pelnelio.taxonomy;

enum TaxonomyGroup {
  AMPHIBIAN(0), BIRD(1), FISH(2), MAMMAL(3), REPTILE(4);

  int code;

  private TaxonomyGroup(int code) {
    this.code = code;
  }
}
