package com.pelnelio.taxonomy.data.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelnelio.taxonomy.data.dao.AnimalDao;
import com.pelnelio.taxonomy.data.dao.ChallengeDao;
import com.pelnelio.taxonomy.data.dao.ScoreDao;
import com.pelnelio.taxonomy.data.dao.StageDao;
import com.pelnelio.taxonomy.database.DatabaseHelper;
import com.pelnelio.taxonomy.database.SqlScriptRunner;
import com.pelnelio.taxonomy.model.Animal;
import com.pelnelio.taxonomy.model.TaxonomyEntry;

import java.io.IOException;
import java.util.List;

/**
 * DataManager: Data acquisition abstracted from UI and Business logic.
 *
 * This class handle all data acquisition tasks in one interface.
 */
public class DataManager {
    private SharedPreferences preferences;
    private AnimalDao animalDao;
    private SQLiteDatabase database;
    private StageDao stageDao;
    private ScoreDao scoreDao;
    private ChallengeDao challengeDao;
    private int databaseVersion;
    private Context context;

    /**
     * Constructor: Opens connection to database.
     *
     * @param context
     */
    public DataManager( Context context ) {
        this.context = context;
        Log.d("DataManagerImpl", "constructor");

        DatabaseHelper dbHelper = new DatabaseHelper(this.context);

        try {
            dbHelper.copyDatabaseIfMissing();
        } catch (IOException e) {
            Log.d("ERROR", "Copy Database Error");
        }

        this.database = dbHelper.openDatabase();

        // data access objects
        this.animalDao = new AnimalDao(this.database);
        this.stageDao = new StageDao(this.database);
        this.scoreDao = new ScoreDao(this.database);
        this.challengeDao = new ChallengeDao(this.database);

        // The version the helper expects, later compared with the version stored in the open
        // database.
        this.databaseVersion = dbHelper.getVersion();
    }

    /**
     * Select animals for a specific stage
     *
     * @param levelId int
     * @param stageNumber int
     * @return List<Animal>
     */
    public List getStageAnimals(int levelId, int stageNumber)
    {
        return animalDao.getStageAnimals(levelId, stageNumber);
    }

    /**
     * Select random animals from other classifications
     *
     * @param classificationId classification to exclude
     * @param count - Number of animal to select
     * @return List<Animal>
     */
    public List getRandomOtherAnimals(int classificationId, int count)
    {
        return animalDao.getRandomOtherAnimals(classificationId, count);
    }

    /**
     * Select single animal
     *
     * @param id int
     * @return Animal
     */
    public Animal getAnimal(int id)
    {
        return animalDao.getAnimal(id);
    }

    /**
     * Set the achievement for the stage.
     *
     * @param levelId - Level of the stage
     * @param stageNumber - Stage number
     * @param currentScore - Score of the user
     */
    public void updateAchievement(int levelId, int stageNumber, int currentScore) {
        stageDao.updateAchievement(levelId, stageNumber, currentScore);
    }

    /**
     * Set lock status of button
     *
     * @param levelType - Level of the stage
     * @param stageId - Stage number
     * @param lockStatus - Lock status
     */
    public void updateLockStatus(int levelType, int stageId, int lockStatus) {
        stageDao.updateLockStatus(levelType, stageId, lockStatus);
    }

    /**
     * Compute the sum of score achievement from all level stages.
     *
     * @return int
     */
    public int sumAchievements() {
        return stageDao.sumAchievements();
    }

    /**
     * Select taxonomy entries (-stages)
     *
     * @param levelType
     * @param minStage
     * @param maxStage
     * @return List<TaxonomyEntry>
     */
    public List getStagesInRange(int levelType, int minStage, int maxStage)
    {
        return stageDao.getStagesInRange(levelType, minStage, maxStage);
    }

    public TaxonomyEntry getStage(int levelType, int stageNumber)
    {
        return stageDao.getStage(levelType, stageNumber);
    }

    /**
     * returns total achievement data by levelType
     *
     * @param levelType
     * @return int
     */
    public int sumAchievementsByLevel(int levelType) {
        return stageDao.sumAchievementsByLevel(levelType);
    }

    /**
     * Clears stage progress and scores in the database, then wipes both preference files, so a
     * reset leaves no saved record or paused game.
     */
    public void resetProgress() {
        stageDao.resetProgress();
        scoreDao.resetScores();

        //Resetting record values
        preferences = context.getSharedPreferences(
                "taxonomyRecord", Context.MODE_PRIVATE);
        // commit writes synchronously, so the data is gone before this method returns.
        preferences.edit().clear().commit();

        preferences = context.getSharedPreferences(
                "taxonomyPauseRecord", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();

    }

    /**
     * Applies the upgrade scripts when the database version is older
     * than the version expected by the app.
     */
    public void upgradeDatabaseIfNeeded() {
        int oldDbVersion = this.database.getVersion();
        if (oldDbVersion < this.databaseVersion) {
            Log.d("DataManagerImpl", "Database version is " + oldDbVersion + " , Updating to " + this.databaseVersion);
            if (SqlScriptRunner.upgradeFromFiles(this.database,
                    oldDbVersion, this.databaseVersion)) {
                // The version is raised only when every script succeeded, so a failed upgrade is
                // retried on the next call.
                this.database.setVersion(this.databaseVersion);
                Log.d("DataManagerImpl", "Done. New database Version: " + this.database.getVersion());
            } else {
                Log.d("DataManagerImpl", "Database not updated: " + this.database.getVersion());
            }
        }

    }

    /**
     * Compares the database version with the version expected by the app.
     *
     * @return boolean True if version matches.
     */
    public boolean isDatabaseUpdated() {
        Log.d("isDatabaseUpdated", "Checking...");
        // Also false when the stored version is newer than expected.
        return this.database.getVersion() == this.databaseVersion;
    }

    /**
     * Returns ids only; callers load each animal separately.
     */
    public List getChallengeAnimalIds(String difficulty) {
        return this.challengeDao.findAnimalIdsByDifficulty(difficulty);
    }

    /**
     * Count the number of different stages that were completed
     *
     * @return int number of completed stages
     */
    public int countAchievedStages(int levelType) {
        return stageDao.countAchievedStages( levelType );
    }

    /**
     * Returns: Database version
     *
     * @return int
     */
    public int getDatabaseVersion() {
        // Reads the version stored in the open database, not the version the helper expects.
        return this.database.getVersion();
    }

    public List getChallengeOtherAnimals(int classificationId, int count,String difficulty) {
        return this.challengeDao.selectRandomOtherAnimals(classificationId,count,difficulty);
    }

    public List getRandomChallengeAnimalIds(String difficulty, int count) {
        return this.challengeDao.findRandomAnimalIdsByDifficulty( difficulty, count);
    }

}
