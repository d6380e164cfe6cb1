/*
 * Process-wide state set up in onCreate: the application context, one DataManager for progress,
 * the pending achievement titles, a map from strings to longs and the last stage page. All of it
 * is static and reached through static getters.
 */
package com.pelnelio.taxonomy;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.pelnelio.taxonomy.data.manager.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaxonomyApplication extends Application {

	private static Context appContext;
	private static DataManager progressStore;
	public static Map<String, Long> stateMap;
	/**
	 * Starts at 0 until setCurrentStagePage is called; StagesActivity opens its pager on this
	 * page.
	 */
	private static int currentStagePage;
	private static List<String> pendingAchievements;
	
	@Override	
    public void onCreate() {	
    	super.onCreate();
    	appContext = getApplicationContext();	
    	progressStore = new DataManager(appContext);
		Log.d("onCreate", "Finished instantiating");
		pendingAchievements = new ArrayList<String>();
		stateMap = new HashMap<String, Long>();
    }
	
	public static List<String> getPendingAchievements() {
		// Before onCreate has run, a new empty list is returned, so titles added to it are not
		// kept.
		return (pendingAchievements == null) ? new ArrayList<String>() : pendingAchievements;
	}
	
	public static Map<String, Long> getStateMap() {
		// Before onCreate has run, a new empty map is returned, so entries written to it are not
		// kept.
		return stateMap == null ? new HashMap<String, Long>() : stateMap;
	}
	
	public static Context getAppContext() {
		return appContext;
	}
	
	public static DataManager getProgressStore() {
		return progressStore;
	}

	public static int getCurrentStagePage() {
		return currentStagePage;
	}

	public static void setCurrentStagePage(int currentStagePage) {
		TaxonomyApplication.currentStagePage = currentStagePage;
	}
}
