/*
 * Robolectric tests of QuizUtil's star grading, its time bonus and its selection of animal ids.
 * The selection test builds its expected set from the application's progress store.
 */
package com.pelnelio.taxonomy.database;

import static org.junit.Assert.*;

import com.pelnelio.taxonomy.TaxonomyApplication;
import com.pelnelio.taxonomy.data.manager.DataManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizUtilTest {

	@Test public void matchScoreGradesNearGuessesForTenTwelveFifteen() {
		// Each row is real count, guess, expected stars. For 10, a guess of 10 earns 3, 8 to 9
		// earn 2, 6 to 7 earn 1, and 5 or any overguess earns 0. Sizes other than 10, 12 and 15
		// earn 3 only on an exact match.
		int[][] realGuessScore = {
			{10, 10, 3}, {10, 9, 2}, {10, 8, 2}, {10, 7, 1}, {10, 6, 1}, {10, 5, 0}, {10, 11, 0},
			{12, 12, 3}, {12, 11, 2}, {12, 9, 2}, {12, 8, 1}, {12, 7, 1}, {12, 6, 0}, {12, 13, 0},
			{15, 15, 3}, {15, 14, 2}, {15, 12, 2}, {15, 11, 1}, {15, 10, 1}, {15, 9, 0}, {15, 16, 0},
			{11, 11, 3}, {11, 10, 0}, {20, 19, 0}};
		for (int[] r : realGuessScore)
			assertEquals(r[1] + " of " + r[0], r[2], QuizUtil.getMatchScore(r[1], r[0]));
	}

	@Test public void challengeTimeBonusStepsBySecondsLeft() {
		// Each row is seconds left and bonus, with a 20-second limit. The bonus drops by 2 for
		// each 4-second band, from 20 at 17 to 20 seconds down to 12 at 0 to 4.
		int[][] secondsBonus = {{20, 20}, {17, 20}, {16, 18}, {13, 18}, {12, 16}, {9, 16}, {8, 14}, {5, 14}, {4, 12}, {0, 12}};
		for (int[] r : secondsBonus)
			assertEquals(r[0] + " s", r[1], QuizUtil.getTimeBonus(r[0], 20));
	}

	@Test public void selectAnimalIdsReturnsEveryIdOnceLeavingOutExcludedEasyIds() {
		DataManager store = TaxonomyApplication.getProgressStore();
		List<?> excluded = store.getRandomChallengeAnimalIds("EASY", 40);
		Set<Object> expected = new HashSet<>();
		for (String d : new String[] {"EASY", "MEDIUM", "HARD", "VERYHARD"}) expected.addAll(store.getChallengeAnimalIds(d));
		expected.removeAll(excluded);

		// Equal sizes and equal sets mean each id not excluded appears exactly once.
		List<?> ids = QuizUtil.selectAnimalIds(new ArrayList<>(excluded));
		assertEquals(expected.size(), ids.size());
		assertEquals(expected, new HashSet<>(ids));

		// every easy id excluded: the others still come, each once
		expected.removeAll(store.getChallengeAnimalIds("EASY"));
		// Passing the whole EASY list still yields every MEDIUM, HARD and VERYHARD id, each once.
		ids = QuizUtil.selectAnimalIds(store.getChallengeAnimalIds("EASY"));
		assertEquals(expected.size(), ids.size());
		assertEquals(expected, new HashSet<>(ids));
	}
}
