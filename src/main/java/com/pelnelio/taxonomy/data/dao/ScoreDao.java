/*
 * Resets every row of the scores table to a single-space name and a score of 0, using the database
 * given at construction.
 */
package com.pelnelio.taxonomy.data.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class ScoreDao {

    private SQLiteDatabase database;

    public ScoreDao(SQLiteDatabase db) {
        this.database = db;
    }

    public void resetScores() {

        ContentValues cv = new ContentValues();
        cv.put("name", " ");
        cv.put("score", 0);
        database.update("scores", cv, null, null);
    }

}
