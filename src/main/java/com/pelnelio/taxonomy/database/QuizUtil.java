/*
 * Static helpers for quiz stages: scoring a stage from right answers and time left, graying a
 * color, giving a view a pressed-state background, and building a weighted random order of animal
 * ids. The id selection reads four per-difficulty id lists from the application's progress store,
 * draws difficulties from a weighted slot list, and moves ids one at a time into the result
 * through addAnimalId, which drops a difficulty's slots once its list runs out.
 */
package com.pelnelio.taxonomy.database;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.pelnelio.taxonomy.TaxonomyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class QuizUtil {

	/**
	 * All answers right scores 3. For stages of 10, 12 and 15 animals fewer right answers earn 1 or
	 * 2, e.g. 10 of 12 gives 2 and 7 of 12 gives 1; fewer still, and every miss in stages of other
	 * sizes, scores 0.
	 */
	public static int getMatchScore(int correctItems, int totalItems){
		int score = 0;
		if(correctItems == totalItems){
			score = 3;
		}else{
			// Only the sizes 10, 12 and 15 have partial-credit bands; with 15 animals, 12 to 14
			// right gives 2 and 10 or 11 gives 1.
			switch(totalItems){
			case 10:
				score = (((correctItems > 5) && (correctItems < 8)) ? 1 : 
						(((correctItems > 7) && (correctItems < 10))? 2 : 0));
				break;
			case 12:
				score = (((correctItems > 6) && (correctItems < 9)) ? 1 : 
						(((correctItems > 8) && (correctItems < 12))? 2 : 0));
				break;
			case 15:
				score = (((correctItems > 9) && (correctItems < 12)) ? 1 :
					(((correctItems > 11) && (correctItems < 15)) ? 2 : 0));
			}
		}
		return score;
	}
	
	public static int toGrayscale(int color){
		// Sums the red, green and blue channels, each 0 to 255; alpha is dropped and Color.rgb
		// makes the result opaque.
		int value = 0;
		for(int i = 0; i < 3; i++){
			switch(i){
				case 0: value += Color.red(color);
					break;
				case 1: value += Color.green(color);
					break;
				case 2: value += Color.blue(color);
			}
		}
		// For example, pure red (255,0,0) sums to 255 and divides to 85, giving rgb(85,85,85).
		value = value/3; //Take average of RGB values
		return Color.rgb(value, value, value);
	}
	
	/**
	 * Example with base 20: 14 seconds left gives 18, 10 gives 16 and 3 gives 12; zero or negative
	 * seconds also take 8 off, so a base under 8 ends below zero.
	 */
	public static int getTimeBonus(int secondsLeft, int baseScore){
		int value = baseScore;
		// The more seconds left, the less is taken off the base score. Above 16 seconds it is
		// unchanged; the final else is never reached because 16 seconds and below are all covered.
		if(secondsLeft <= 16){
			if((secondsLeft > 12) && (secondsLeft < 17)){
				value -= 2;
			}else if((secondsLeft > 8) && (secondsLeft < 13)){
				value -= 4;
			}else if((secondsLeft > 4) && (secondsLeft < 9)){
				value -= 6;
			}else if(secondsLeft < 5){
				value -= 8;
			}else{
				value -= 10;
			}			
		}
		return value; 
	}
	
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
	public static void setPressedBackground(View view, int hexColor, int pressedColor) {
        // The pressed state goes in before the empty state set because a StateListDrawable uses
        // the first entry that matches, and the empty set matches every state.
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, 
                new ColorDrawable(pressedColor));
        listDrawable.addState(new int[0], new ColorDrawable(hexColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(listDrawable);
        } else {
            view.setBackgroundDrawable(listDrawable);
        }
    }
    
    /**
     * Returns each available challenge id once; excludeList is applied only to the EASY ids, so
     * ids of the other levels come back even if listed there.
     */
    public static List selectAnimalIds(List excludeList){
    	Random rand = new Random();
    	List<Integer> animalIdList = new ArrayList<Integer>();
    	// Eight EASY, four MEDIUM, two HARD and one VERYHARD slot make 15 entries, so while all
    	// lists hold ids EASY is picked 8 times in 15 and VERYHARD 1 in 15.
    	List<Difficulty> diffDistribution = new ArrayList<Difficulty>();
    	addDifficultyCopies(diffDistribution, Difficulty.EASY, 8);
    	addDifficultyCopies(diffDistribution, Difficulty.MEDIUM, 4);
    	addDifficultyCopies(diffDistribution, Difficulty.HARD, 2);
    	addDifficultyCopies(diffDistribution, Difficulty.VERYHARD, 1);
    	List<Integer> listOfeasyValues = TaxonomyApplication.getProgressStore().getChallengeAnimalIds("EASY");
    	List<Integer> listOfmediumValues = TaxonomyApplication.getProgressStore().getChallengeAnimalIds("MEDIUM");
    	List<Integer> listOfhardValues = TaxonomyApplication.getProgressStore().getChallengeAnimalIds("HARD");
    	List<Integer> listOfveryhardValues = TaxonomyApplication.getProgressStore().getChallengeAnimalIds("VERYHARD");
    	//Remove the excluded ids from the easy values
    	listOfeasyValues.removeAll(excludeList);
    	// A difficulty whose list is already empty leaves the distribution, so it is never drawn.
    	if (listOfeasyValues.isEmpty()) diffDistribution.removeAll(Collections.singleton(Difficulty.EASY));
    	if (listOfmediumValues.isEmpty()) diffDistribution.removeAll(Collections.singleton(Difficulty.MEDIUM));
    	if (listOfhardValues.isEmpty()) diffDistribution.removeAll(Collections.singleton(Difficulty.HARD));
    	if (listOfveryhardValues.isEmpty()) diffDistribution.removeAll(Collections.singleton(Difficulty.VERYHARD));
    	
 		// Draws until every list is empty, so the result holds all available ids in weighted
 		// random order; if all four lists start empty, the result is empty.
 		while(!allListsEmpty(listOfeasyValues, listOfmediumValues, listOfhardValues, listOfveryhardValues)){
 			// A difficulty keeps its slots only while its list is non-empty, so the distribution
 			// is never empty inside the loop; after EASY runs out, MEDIUM is picked 4 times in the
 			// remaining 7.
 			int difficultyId = rand.nextInt(diffDistribution.size());
 			switch(diffDistribution.get(difficultyId)){
 				case EASY: 
 					addAnimalId(animalIdList, listOfeasyValues, diffDistribution, Difficulty.EASY);
 					break;
 				case MEDIUM:
 					addAnimalId(animalIdList, listOfmediumValues, diffDistribution, Difficulty.MEDIUM);
 					break;
 				case HARD: 
 					addAnimalId(animalIdList, listOfhardValues, diffDistribution, Difficulty.HARD);
 					break;
 				case VERYHARD:
 					addAnimalId(animalIdList, listOfveryhardValues, diffDistribution, Difficulty.VERYHARD);
 					break; 				
 			}   		
    	}
 		
 		Log.d("UTIL get ANIMALID LIST", "ANIMAL ID LIST SIZE: " + animalIdList.size());
    	return animalIdList;
    }
    
    private static void addAnimalId(List animalIdList, List listOfDifficultyValues, List difficultyDistribution, Difficulty difficulty){
    	Random rand = new Random();
		// The int index makes remove take out the entry at that position rather than a matching
		// value, so the drawn id cannot be picked again.
		int difficultyValue = rand.nextInt(listOfDifficultyValues.size());
		animalIdList.add((Integer) listOfDifficultyValues.get(difficultyValue));
		listOfDifficultyValues.remove(difficultyValue);
		// Once the list is empty, every copy of its difficulty leaves the distribution, keeping
		// the caller from drawing from an empty list.
		if (listOfDifficultyValues.isEmpty()){
			Log.d("LIST IS EMPTY", difficulty.toString());
 			Iterator<Difficulty> it = difficultyDistribution.iterator();
 			while(it.hasNext()){
 				Difficulty diff = it.next();
 				if (diff == difficulty){
 					it.remove();
 				}
 			}
		}
	}
    
    private static boolean allListsEmpty(List<Integer> easy, List<Integer> medium, List<Integer> hard, List<Integer> veryhard){
		boolean result = false;
		if(easy.isEmpty() && medium.isEmpty() && hard.isEmpty() && veryhard.isEmpty()){
			result = true;
		}
		return result;
	}
    
    private static void addDifficultyCopies(List diffList, Difficulty type, int numOfCopies){
    	for(int i=0; i < numOfCopies; i++){
    		diffList.add(type);
    	}
    }
}
