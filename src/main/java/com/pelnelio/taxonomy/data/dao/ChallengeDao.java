/*
 * Queries animal_challenge for challenge content by difficulty. It returns either every active
 * animal id, a random subset of them, or random full Animal rows outside a given classification.
 * Difficulty is always bound as a query argument. Id lists hold Integer values, while Animal lists
 * are built through fillAnimals and readAnimal, which close the cursor after reading.
 */
package com.pelnelio.taxonomy.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelnelio.taxonomy.model.Animal;

import java.util.ArrayList;
import java.util.List;

public class ChallengeDao {

    private SQLiteDatabase database;

    public ChallengeDao (SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Difficulty matches case-insensitively through UPPER on both sides, so "easy" finds rows
     * stored as "Easy". Only rows with active_status 1 are counted, and an unmatched difficulty
     * yields an empty list.
     */
    public List findAnimalIdsByDifficulty(String difficulty) {
        List result = new ArrayList();
        Cursor cursor = database .rawQuery(
                "SELECT animal_id FROM animal_challenge WHERE UPPER(difficulty) = UPPER(?) AND active_status = 1",
                new String[] { String.valueOf(difficulty) });

        if (cursor.moveToFirst()) {
            do {
                result.add( cursor.getInt(0) );
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * Uses the same filter as findAnimalIdsByDifficulty, shuffled by RANDOM() and cut to count
     * rows, so fewer ids come back when fewer rows match.
     */
    public List findRandomAnimalIdsByDifficulty(String difficulty, int count) {

        List result = new ArrayList();
        Cursor cursor = database .rawQuery(
                "SELECT animal_id FROM animal_challenge WHERE UPPER(difficulty) = UPPER(?) AND active_status = 1 ORDER BY RANDOM() LIMIT "
                        + count, new String[] { String.valueOf(difficulty) });

        if (cursor.moveToFirst()) {
            do {
                result.add( cursor.getInt(0) );
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

    /**
     * Select random animals by difficulty and other Classification
     *
     * @param classificationId classification to exclude
     * @param count - Number of animal to select
     * @param difficulty challenge difficulty
     * @return List<Animal>
     */
    public List selectRandomOtherAnimals(int classificationId, int count,String difficulty) {
        // Unlike the id queries, this one compares difficulty exactly, without UPPER or an
        // active_status filter. Selecting animal.* puts the animal columns first so readAnimal's
        // positions 0 to 4 line up.
        List animals = new ArrayList();
        Cursor cursor = database
                .rawQuery(
                        "SELECT animal.* FROM animal_challenge " +
                                ", animal WHERE classification_id != "
                                + classificationId +
                                " AND animal._id = animal_challenge.animal_id " +
                                "AND animal_challenge.difficulty = ?"+
                                " ORDER BY RANDOM() LIMIT " + count,
                        new String[] { String.valueOf(difficulty) });

        fillAnimals(animals, cursor);

        return animals;
    }

    private void fillAnimals(List animals, Cursor cursor) {
        if (cursor.moveToFirst()) {
            do {
                Animal animal = readAnimal(cursor);
                if (animal != null) {
                    animals.add(animal);
                }
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Reads the first five columns by position: id, name, scientific name, classification id and
     * description.
     */
    private Animal readAnimal(Cursor cursor) {
        Animal animal = null;
        if (cursor != null) {
            animal = new Animal();
            animal.setId(cursor.getInt(0));
            animal.setName(cursor.getString(1));
            animal.setScientificName(cursor.getString(2));
            animal.setClassificationId(cursor.getInt(3));
            animal.setDescription(cursor.getString(4));
        }
        return animal;
    }
}
