/*
 * Reads and updates the stages table, one row per stage within a level, keyed by level_id and
 * stage_number. Reads map each row into a TaxonomyEntry through readStage by column position, and
 * the aggregate queries return a single integer. Writes stamp current_date with local time as
 * yyyy-MM-dd HH:mm:ss. resetProgress first locks and clears every stage and then reopens a fixed
 * set of ids, so its two updates must stay in that order.
 */
package com.pelnelio.taxonomy.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelnelio.taxonomy.model.TaxonomyEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StageDao {

    private SQLiteDatabase database;

    public StageDao (SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Select taxonomy entries (-stages)
     *
     * @param levelId
     * @param minStage
     * @param maxStage
     * @return List<TaxonomyEntry>
     */
    public List getStagesInRange(int levelId, int minStage, int maxStage) {
        // BETWEEN is inclusive, so levelId 1 with stages 1 to 10 returns up to ten entries sorted
        // by stage_number.
        List entries = new ArrayList();
        Cursor cursor = database
                .rawQuery(
                        "SELECT * FROM stages WHERE level_id = "
                                + levelId + " AND stage_number BETWEEN " + minStage
                                + " AND " + maxStage + " ORDER BY stage_number", null);

        fillStages(entries, cursor);

        return entries;
    }

    public TaxonomyEntry getStage( int levelId, int stageNumber ) {
        // An empty TaxonomyEntry comes back when no stage matches, so callers never receive null
        // from this method.
        TaxonomyEntry entry = new TaxonomyEntry();
        Cursor cursor = database .rawQuery(
                "SELECT * FROM stages WHERE level_id = " + levelId
                        + " AND stage_number = " + stageNumber, null);

        if (cursor.moveToFirst()) {
            entry = readStage(cursor);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return entry;
    }

    /**
     * returns the number of stages with an achievement in a level
     * @param levelId
     * @return int
     */
    public int countAchievedStages(int levelId) {
        // Counts the level's stages whose achievement is above zero; stages still at 0 are left
        // out.
        int result = 0;
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM stages " +
                        "WHERE level_id = " + levelId +	" AND achievement > 0 ", null);
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * returns total achievement data
     *
     * @return int
     */
    public int sumAchievements() {
        // SUM covers every stage of every level, giving one total across all of them.
        int result = 0;
        Cursor cursor = database.rawQuery("SELECT SUM(achievement) FROM stages", null);
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    public int sumAchievementsByLevel(int levelId) {
        // Same sum as sumAchievements, limited to one level_id.
        int result = 0;
        Cursor cursor = database.rawQuery(
                "SELECT SUM(achievement) FROM stages " +
                        "WHERE level_id = " + levelId, null);
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    public void updateAchievement(int levelId, int stageNumber, int achievement) {
        // Overwrites the stored achievement with the given value, whether it is higher or lower.
        // Level and stage are bound as string arguments.
        ContentValues values = new ContentValues();
        // A new formatter is built on each call. Locale.US keeps the digits ASCII whatever the
        // device locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();

        values.put("achievement", achievement);
        values.put("current_date", dateFormat.format(date));

        database.update( "stages", values,
                "level_id =? AND stage_number =?",
                new String[] { levelId+"", stageNumber+"" });
    }

    public void updateLockStatus(int levelId, int stageNumber, int lockStatus) {
        // Matches rows the same way as updateAchievement but changes only lock_status and the
        // timestamp.
        ContentValues values = new ContentValues();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();

        values.put(  "lock_status", lockStatus);
        values.put("current_date", dateFormat.format(date));

        database.update("stages", values,
                "level_id =? AND stage_number =?",
                new String[] { levelId+"", stageNumber+"" });
    }

    public void resetProgress() {
        ContentValues values = new ContentValues();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();

        // The first update has no where clause, so every stage gets lock_status 0 and a zero
        // achievement.
        values.put(  "lock_status", 0);
        values.put(  "achievement", 0);
        values.put("current_date", dateFormat.format(date));

        database.update("stages", values, null, null);


        // Unlock IDs to 1,101,201, 10001
        values.clear();
        // clear() drops achievement and current_date, so the second update changes only
        // lock_status on the listed ids.
        values.put(  "lock_status", 1);

        database.update("stages", values,
                "_id IN (1,101,201,10001)",null);
    }

    private void fillStages(List entries, Cursor cursor) {
        if (cursor.moveToFirst()) {
            do {
                TaxonomyEntry entry = readStage(cursor);
                if (entry != null) {
                    entries.add(entry);
                }
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Skips column 0. Columns 1 to 5 fill level id, stage number, label, achievement and
     * visibility, where any non-zero value means visible.
     */
    private TaxonomyEntry readStage(Cursor cursor) {
        TaxonomyEntry entry = null;
        if (cursor != null) {
            entry = new TaxonomyEntry();
            entry.setLevelId(cursor.getInt(1));
            entry.setStageNumber(cursor.getInt(2));
            entry.setLabel(cursor.getString(3));
            entry.setAchievement(cursor.getInt(4));
            entry.setVisible(cursor.getInt(5) != 0);
        }
        return entry;
    }
}
